/*
 * Runs tasks on a ThreadPoolExecutor sized by ThreadPoolParameters, with a bounded queue and
 * daemon threads that all get the parameter name. Work enters through execute or executeTask, and
 * the status methods read live pool counters as HTML or log text. A static map shared by all
 * instances records threads registered through addThreadListener and removed through
 * remvoeThreadListener.
 */
package com.fenrovel.common.utils.concurrent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 执行器，会把任务放入线程池中运行。
 */
public class ThreadPoolTaskExecutor implements Executor{
	private static ILogger log = LoggerFactory.getLogger(ThreadPoolExecutor.class);
	private ThreadPoolExecutor executor;
	private ArrayBlockingQueue<Runnable> queue;
	/**
	 * Static, so registrations from every executor instance share one map of thread to
	 * registration time.
	 */
	private static ConcurrentHashMap<Thread, Long> threads =new ConcurrentHashMap<Thread, Long>();

	public ThreadPoolTaskExecutor(final ThreadPoolParameters parameters) {
		// Kept as a field so status methods can report its size; the pool adds threads above core
		// only when this queue is full, and with max threads busy too the default policy throws
		// RejectedExecutionException.
		queue = new ArrayBlockingQueue<Runnable>(parameters.getQueueMaxSize());
		ThreadFactory threadFactory = new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r,parameters.getName());
				// Daemon threads do not keep the JVM alive, so queued tasks may never run if the
				// JVM exits first.
				thread.setDaemon(true);// 设置后台线程
				return thread;
			}
		};
		executor = new ThreadPoolExecutor(
				parameters.getCoreThreadSize(), parameters.getThreadMaxSize(),
				parameters.getThreadIdleSeconde(),
				TimeUnit.SECONDS, 
				queue, 
				threadFactory);
	}

	/**
     * 注册线程
     * @param threadName java.lang.String
     */
    public void addThreadListener(String threadName){
    	try{
    		if(!StringUtils.isEmpty(threadName)){
    			// Renames the calling thread, so a reused pool thread keeps this name for later
    			// tasks as well.
    			Thread.currentThread().setName(threadName);
    		}
    		threads.put(Thread.currentThread(), System.currentTimeMillis());
    	}catch (Exception e) {
    		log.error("register thread listener error",e);
		}
    }
	
    /**
     * 取消注册线程
     */
    public void remvoeThreadListener(){
    	try {
			threads.remove(Thread.currentThread());
		} catch (Exception e) {
			log.error("unregister thread listener error",e);
		}
    }
    
	/**
	 * 添加任务，并且会返回一个FURTRE对象
	 */
	public Future<? extends Object> executeTask(Callable<? extends Object> callable) {
		// An exception from the callable is held in the Future and thrown from get() as an
		// ExecutionException.
		return executor.submit(callable);
	}

	/**
	 * 直接执行线程
	 */
	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}
	
	public void shutdown(){
		if(executor != null){
			// Stops new tasks but lets queued and running ones finish, without waiting for them.
			executor.shutdown();
		}
	}

	public String getHtmlThreadPoolStatus(){
		StringBuffer buf = new StringBuffer();
		buf.append("<p>Thread pool status:");
		buf.append("<br>active:").append(executor.getActiveCount());
		buf.append("<br>poll:").append(executor.getPoolSize());
		buf.append("<br>core:").append(executor.getCorePoolSize());
		buf.append("<br>task:").append(executor.getTaskCount());
		buf.append("<br>complete:").append(executor.getCompletedTaskCount());
		buf.append("<br>queue:").append(queue.size());
		return buf.toString();
	}
	
	public String getThreadPoolStatus(){
		StringBuffer buf = new StringBuffer();
		buf.append("[Thread pool status] ");
		buf.append("[active:").append(executor.getActiveCount()).append("] ");
		buf.append("[poll:").append(executor.getPoolSize()).append("] ");
		buf.append("[core:").append(executor.getCorePoolSize()).append("] ");
		buf.append("[task:").append(executor.getTaskCount()).append("] ");
		buf.append("[complete:").append(executor.getCompletedTaskCount()).append("] ");
		buf.append("[queue:").append(queue.size()).append("]");
		return buf.toString();
	}
	
	public int getActive(){
		return executor.getActiveCount();
	}
	
	public boolean isFree(){
		// For example, with 4 core threads, 3 active is free and 4 is not.
		return executor.getActiveCount() < executor.getCorePoolSize();
	}
	
	public boolean isDeactive(){
		return executor.getActiveCount() == 0;
	}

	public boolean isShutdown(){
		return executor.isShutdown();
	}

}
