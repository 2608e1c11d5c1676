/*
 * Holds the sizing of a thread pool: core and maximum thread counts, idle keep-alive in seconds,
 * queue capacity and a pool name. The no-argument and name-only constructors use defaults of 4
 * core threads, 8 at most, 5 seconds idle and 64 queue slots. Only the name can change after
 * construction.
 */
package com.fenrovel.common.utils.concurrent;

public class ThreadPoolParameters {
	final static String DEFAULT_NAME = "default_threadPool";
	private final static int MAX_CORE_THREAD_SIZE = 4; // core thread. increase
														// when tasks> queue
														// size
	private final static int MAX_THREAD_SIZE = 8; // max thread pool size
	private final static int MAX_THREAD_IDLE_SECOND = 5; // 5 s
	private final static int MAX_TASK_QUEUE_SIZE = 64; // max task queue size

	private int coreThreadSize;// core size
	private int threadMaxSize;// max thread pool size
	private int threadIdleSeconde;// idele time (s)
	private int queueMaxSize;// task queue max size
	private String name;// thread pool name(default_threadPool)

	/**
	 * Package-private, so only code in this package can get a pool with the default name.
	 */
	ThreadPoolParameters() {
		this.coreThreadSize = MAX_CORE_THREAD_SIZE;
		this.threadMaxSize = MAX_THREAD_SIZE;
		this.threadIdleSeconde = MAX_THREAD_IDLE_SECOND;
		this.queueMaxSize = MAX_TASK_QUEUE_SIZE;
		this.name = DEFAULT_NAME;
	}

	public ThreadPoolParameters(String name) {
		this.coreThreadSize = MAX_CORE_THREAD_SIZE;
		this.threadMaxSize = MAX_THREAD_SIZE;
		this.threadIdleSeconde = MAX_THREAD_IDLE_SECOND;
		this.queueMaxSize = MAX_TASK_QUEUE_SIZE;
		this.name = name;
	}

	/**
	 * Values are stored unchecked; ThreadPoolExecutor and ArrayBlockingQueue in
	 * ThreadPoolTaskExecutor throw IllegalArgumentException if max is below core or queue is below
	 * 1.
	 */
	public ThreadPoolParameters(String name,int core,int max,int idle,int queue) {
		this.name = name;
		this.coreThreadSize = core;
		this.threadMaxSize = max;
		this.threadIdleSeconde = idle;
		this.queueMaxSize = queue;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getCoreThreadSize() {
		return coreThreadSize;
	}

	public int getThreadMaxSize() {
		return threadMaxSize;
	}

	public int getThreadIdleSeconde() {
		return threadIdleSeconde;
	}

	public int getQueueMaxSize() {
		return queueMaxSize;
	}

}
