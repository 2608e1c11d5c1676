/*
 * Keeps a process-wide table of download groups and schedules their segment tasks onto a worker
 * pool. Each addTask overload and buildDownloadTask creates or reuses a group, attaches the shared
 * listener delivery, and calls startRun. startRun lazily creates the pool, a daemon scheduler
 * thread running run(), and a broadcast receiver, then interrupts the thread to wake it. Each
 * second run() refreshes the summary notification and, while fewer than three segments are in
 * flight and the network is up, hands the highest-priority available segment to a DownloadWorker;
 * finish frees the slot and wakes the loop. An idle count reaching 60, or a lost network, makes
 * stopRun tear the machinery down until the next startRun.
 */
package com.fenrovel.connection.http.download;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.Cross;
import com.fenrovel.common.utils.concurrent.ThreadPoolParameters;
import com.fenrovel.common.utils.concurrent.ThreadPoolTaskExecutor;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.download.task.INetworkListener;
import com.fenrovel.connection.http.download.task.INotificationDrawer;
import com.fenrovel.connection.http.download.task.ITask;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.ITaskManager;
import com.fenrovel.connection.http.download.task.ITaskManagerWaiter;
import com.fenrovel.connection.http.download.task.IToastDrawer;
import com.fenrovel.connection.http.download.worker.DownloadWorker;
import com.fenrovel.database.table.DownloadDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager implements ITaskManager, ITaskManagerWaiter,
		Runnable, Cross {

	/**
	 * Eagerly created singleton; the private constructor makes getManager the only way to reach
	 * it.
	 */
	private static DownloadTaskManager manager = new DownloadTaskManager();

	private static ILogger log = LoggerFactory
			.getLogger(DownloadTaskManager.class);

	public static DownloadTaskManager getManager() {
		return manager;
	}

	/**
	 * Groups by key; the single-data and builder paths use the file path as key, so two requests
	 * for the same path share one group.
	 */
	private Map<String, DownloadTaskGroup> groupMap = new ConcurrentHashMap<String, DownloadTaskGroup>();
	/**
	 * Segments currently handed to workers, read and changed only through the synchronized size,
	 * start and finish; run() keeps it below three before adding.
	 */
	private List<SegmentTask> segmentTasks = new ArrayList<SegmentTask>(3);
	/**
	 * Null until startRun and reset to null by stopRun, which is how startRun knows the scheduler
	 * must be rebuilt.
	 */
	private ThreadPoolTaskExecutor executor;
	/**
	 * Bound to the main looper and passed to the toast manager and network listener.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private INetworkManager networkManager = new DefaultNetworkManager(this);

	private INotificationManager notificationManager = new DefaultNotificationManager();

	private IToastManager toastManager = new DefaultToastManager(handler);

	private INetworkListener networkListener = new DefaultNetworkListener(
			handler);

	private SimpleNotification simpleNotification = new SimpleNotification(
			notificationManager);

	private Thread thread;

	private DownloadReceiver downloadReceiver;

	/**
	 * Group from the most recent buildDownloadTask; its type is passed to the summary
	 * notification, and stopRun clears it.
	 */
	private DownloadTaskGroup lastOne;

	private DownloadTaskManager() {
	}

	@Override
	public DownloadTaskGroup getDownloadTaskGroup(String key) {
		return key == null ? null : groupMap.get(key);
	}

	/**
	 * Linear scan by group id. A null id, or no match, returns null. The lock covers only fetching
	 * the live values view; iteration runs outside it.
	 */
	@Override
	public DownloadTaskGroup getDownloadTaskGroupById(String id) {
		if (id != null) {
			Collection<DownloadTaskGroup> collection;
			synchronized (groupMap) {
				collection = groupMap.values();
			}
			Iterator<DownloadTaskGroup> iterator = collection.iterator();
			while (iterator.hasNext()) {
				DownloadTaskGroup downloadTaskGroup = (DownloadTaskGroup) iterator
						.next();
				if (id.equals(downloadTaskGroup.getId()))
					return downloadTaskGroup;
			}
		}
		return null;
	}

	/**
	 * Feeds each element through the private single-data addTask, so each one may call startRun.
	 * With an empty collection nothing is added or started, and the existing group for the key, or
	 * null, is returned.
	 */
	@Override
	public DownloadTaskGroup addTask(String key,
			Collection<DownloadTaskData> downloadTaskDatas,
			DownloadTaskGroup.Priority priority) {
		for (DownloadTaskData data : downloadTaskDatas) {
			addTask(key, data,priority);
		}
		return key == null ? null : groupMap.get(key);
	}

	@Override
	public synchronized DownloadTaskGroup addTask(String key,
			Collection<DownloadTaskData> downloadTaskDatas) {
		return addTask(key, downloadTaskDatas,null);
	}
	
	/**
	 * The group key is the data's file path, so data for an already-known path joins that path's
	 * group.
	 */
	@Override
	public synchronized DownloadTaskGroup addTask(
			DownloadTaskData downloadTaskData,DownloadTaskGroup.Priority priority) {
		String key = downloadTaskData.getFileData().getPath();
		return addTask(key, downloadTaskData,priority);
	}
	
	@Override
	public synchronized DownloadTaskGroup addTask(
			DownloadTaskData downloadTaskData) {
		return addTask(downloadTaskData,null);
	}

	/**
	 * Only drops the group from the table; segments already recorded in segmentTasks are not
	 * touched here.
	 */
	@Override
	public DownloadTaskGroup removeTask(String key) {
		return groupMap.remove(key);
	}

	/**
	 * A null key returns null and adds nothing. Otherwise the group is created on first use, its
	 * priority is overwritten only when one is given, and startRun is called every time so a
	 * sleeping scheduler picks the new data up at once.
	 */
	private synchronized DownloadTaskGroup addTask(String key,
			DownloadTaskData downloadTaskData,DownloadTaskGroup.Priority priority) {
		ApplicationStatus.getInstance().checkUnWallpaperProcess();
		log.info("add task key:{}", key);
		DownloadTaskGroup group = null;
		if (key != null) {
			group = groupMap.get(key);
			if (group == null) {
				group = new DownloadTaskGroup(key, this, notificationManager,
						toastManager, networkManager);
				groupMap.put(key, group);
			}
			if(priority != null){
				group.setPriority(priority);
			}
			group.addTask(downloadTaskData);
			group.addListener(DownloadCenterListenerDelivery.instance());
			startRun();
		}
		return group;
	}

	/**
	 * A null taskID throws before anything changes. An empty path returns null after buildFileData
	 * has cached the file data on the builder. A missing priority defaults to middle, so on this
	 * path the group's priority is always overwritten.
	 */
	private synchronized DownloadTaskGroup addTask(Builder builder) {
		log.info("[addTask(.)]");
		if (builder.taskID == null) {
			throw new IllegalArgumentException(
					"builder.taskID can't be null!");
		}
		FileData fileData = builder.buildFileData();
		DownloadTaskData task = new DownloadTaskData();
		task.setFileData(fileData);
		String key = fileData.getPath();
		log.debug("[addTask(.)] [fileData length:{}]", fileData.getLength());
		DownloadTaskGroup group = null;
		if (TextUtils.isEmpty(key)) {
			log.warn("[addTask(.)] [fileData path is empty:{}] [return!]", key);
			return group;
		}
		DownloadTaskGroup.Priority priority = builder.priority;
		if (priority == null) {
			priority = DownloadTaskGroup.Priority.middle;
		}
		group = groupMap.get(key);
		if (group == null) {
			log.debug(
					"[addTask(.)] [group is null,so new a instance] [key:{}]",
					key);
			group = new DownloadTaskGroup(key, this, notificationManager,
					toastManager, networkManager);
			groupMap.put(key, group);
		}
		// The summary notification uses the builder's name and the type of the previously built
		// group, because buildDownloadTask sets lastOne only after this method returns.
		if(networkManager.isNetworkConnected(ApplicationStatus.getContext())){
			simpleNotification.show(builder.name, lastOne == null ? null : lastOne.getType());	
		}
		if (priority != null) {
			group.setPriority(priority);
		}
		// Persisting this record and attaching it to the group is what makes refreshNotification
		// count the group as an active download.
		if (builder.customerDownloadTaskData != null) {
			builder.customerDownloadTaskData.setZip_file(fileData);
			DownloadDatabase downloadDatabase = ProviderFactory.getDBProvider()
					.getDownloadDatabase();
			downloadDatabase.updateOrInsert(builder.customerDownloadTaskData);
			group.setCustomerDownloadTaskData(builder.customerDownloadTaskData);
			log.info("[buildDownloadTask(.)] [insert id:{}]",
					builder.customerDownloadTaskData.getId());
		} else {
			log.info("[buildDownloadTask(.)] [builder.localData is null]");
		}
		group.addTask(task);
		group.addListener(DownloadCenterListenerDelivery.instance());
		startRun();

		if (builder.toastDrawer != null) {
			ToastInfo toastInfo = new ToastInfo();
			toastInfo.setToastDrawer(builder.toastDrawer);
			group.setToastInfo(toastInfo);
		}
		// The drawer's notification is posted when the group starts and kept up to date by it.
		if (builder.notificationDrawer != null) {
			NotificationInfo notificationInfo = new NotificationInfo();
			notificationInfo.setNotificationDrawer(builder.notificationDrawer);
			notificationInfo.setId(builder.notificationDrawer.getID(builder.taskID));
			notificationInfo.setNotification(builder.notificationDrawer.onCreateNotification(builder.taskID));
			group.setNotificationInfo(notificationInfo);
		}

		// Every group built here shares the single networkListener, and it is registered with the
		// network manager again on each build.
		NetworkListenerInfo networkListenerInfo = new NetworkListenerInfo();
		networkListenerInfo.setNetworkListener(networkListener);
		group.setNetworkListenerInfo(networkListenerInfo);

		networkManager.addListener(networkListener);

		group.setType(builder.type);
		group.setId(builder.taskID);
		group.setBuilder(builder);

		return group;
	}

	/**
	 * The pool, scheduler thread and receiver are rebuilt only when the pool is absent or shut
	 * down. The unconditional interrupt cuts the scheduler's one-second sleep short so new work is
	 * examined immediately.
	 */
	@Override
	synchronized public void startRun() {
		if (executor == null || executor.isShutdown()) {
			log.info("[download work thread restart]");
			executor = new ThreadPoolTaskExecutor(new ThreadPoolParameters(
					"download", 3, 3, 30, 10));
			thread = new Thread(this, "DownloadTaskManager");
			// Daemon, so the scheduler does not keep the process from exiting.
			thread.setDaemon(true);
			thread.start();

			IntentFilter filter = new IntentFilter();
			filter.addAction("action.com.selrorix.download.PAUSE_DOWNLOAD");
			filter.addAction("action.com.selrorix.download.RESUME_DOWNLOAD");
			filter.addCategory("android.intent.category.DEFAULT");
			downloadReceiver = new DownloadReceiver(this);
			ApplicationStatus.getContext().registerReceiver(downloadReceiver,
					filter);
		}
		thread.interrupt();
	}

	/**
	 * Undoes startRun, including unregistering the receiver it registered. A second call finds
	 * executor null and does nothing. The thread itself ends when run() returns or leaves its
	 * loop.
	 */
	synchronized private void stopRun() {
		if (executor != null) {
			log.info("[download work thread stop]");
			executor.shutdown();
			executor = null;
			thread = null;
			lastOne = null;
			ApplicationStatus.getContext().unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
			simpleNotification.cancel();
		}
	}

	/**
	 * Sorts a snapshot of the groups by descending priority ordinal: if lhs has ordinal 0 and rhs
	 * has 2, compare returns 2, so rhs sorts first. Collections.sort is stable, so equal
	 * priorities keep map order. Finished non-empty groups are removed during the scan. The first
	 * started group that yields a segment wins, and null means nothing is ready.
	 */
	@Override
	public SegmentTask searchSegmentTask() {
		List<DownloadTaskGroup> arrayList = new ArrayList<DownloadTaskGroup>(
				groupMap.values());
		Collections.sort(arrayList, new Comparator<DownloadTaskGroup>() {
			@Override
			public int compare(DownloadTaskGroup lhs, DownloadTaskGroup rhs) {
				return rhs.getPriority().ordinal()
						- lhs.getPriority().ordinal();
			}
		});
		log.verbose("[searchSegmentTask()] [reload begin] [groups size:{}] [segment size:{}]", arrayList.size(), segmentTasks.size());

		if(arrayList.size() > 0){
			printTaskGroup();
		}
		
		for (int i = 0; i < arrayList.size(); i++) {
			DownloadTaskGroup taskGroup = arrayList.get(i);
			if (taskGroup.size() > 0 && taskGroup.isFinished()) {
				removeTask(taskGroup.getKey());
			} else if (taskGroup.isStarted()) {
				SegmentTask segmentTask = taskGroup.searchSegmentTask();
				if (segmentTask != null) {
					return segmentTask;
				}
			}
		}
		return null;
	}

	@Override
	public void run() {
		// Idle counter. It is reset whenever a segment starts and raised only on passes that find
		// no segment while none are in flight.
		int num = 0;
		while (num < 60) {
			try {
				refreshNotification();
				boolean isNetworkAvaliable = networkManager
						.isNetworkConnected(ApplicationStatus.getContext());

				// With three or more segments in flight and the network up, the pass only
				// refreshes the notification and sleeps.
				if (size() < 3 && isNetworkAvaliable) {
					SegmentTask segmentTask = searchSegmentTask();
					log.verbose("[reload begin] segment :{}", segmentTasks);

					if (segmentTask != null) {
						// The segment is marked started and recorded before submission, so size()
						// already counts it and finish() can remove it even if the worker ends
						// quickly.
						segmentTask.start();
						start(segmentTask);
						executor.execute(new DownloadWorker(segmentTask, this));
						num = 0;
					} else if (size() == 0) {
						num++;
						log.info("download task mananer run num:{} avtive:{}",
								num, executor.getActive());
						// After 60 such idle passes, each about one second unless interrupted, the
						// scheduler shuts everything down and the thread exits.
						if (num == 60) {
							stopRun();
							return;
						}
					}
				} else if (!isNetworkAvaliable) {
					
					log.warn("[network is unavailable stoprun downloadtaskmanager!] [num:{}]",
							num);
					// Forcing num to 60 ends the loop after this pass's sleep. stopRun has already
					// cleared the pool, so the next addTask starts a fresh scheduler.
					num = 60;
					stopRun();
				}
			} catch (Exception e) {
				// Any exception in a pass is logged, and the loop keeps going.
				log.error("", e);
			}
			try {
				// startRun and finish interrupt this sleep to force an immediate rescan; the
				// interrupt is deliberately swallowed.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void refreshNotification() {
		int count = 0;
		for (DownloadTaskGroup downloadTaskGroup : groupMap.values()) {
			CustomerDownloadTaskData customerDownloadTaskData = downloadTaskGroup.getCustomerDownloadTaskData();
			if(customerDownloadTaskData != null){
				if(!"100".equals(customerDownloadTaskData.getPercent())){
					if(!downloadTaskGroup.isStoped()){
						count++;
					}
				}
			}
		}
		if(count > 0 && networkManager.isNetworkConnected(ApplicationStatus.getContext())){
			simpleNotification.setDownloadCount(count);
			simpleNotification.show(null, lastOne == null ? null : lastOne.getType());
		}else{
			simpleNotification.setDownloadCount(0);
			simpleNotification.cancel();
		}
	}

	
	/**
	 * Verbose dump of the pool status and every group. Exceptions are swallowed so that logging
	 * can never break a scheduling pass.
	 */
	private void printTaskGroup(){
		try {
			if(executor != null){
				StringBuilder sb = new StringBuilder();
				sb.append(executor.getThreadPoolStatus()).append("\r\n");
				for (DownloadTaskGroup downloadTaskGroup : groupMap.values()) {
					downloadTaskGroup.printTaskGroup(sb);
				}
				log.verbose("[printTaskGroup():{}]",sb.toString());
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}
	
	synchronized private int size() {
		return segmentTasks.size();
	}

	synchronized private void start(SegmentTask segmentTask) {
		segmentTasks.add(segmentTask);
		log.debug("segmentTasks.add({}),size:{}", segmentTask.toString(),
				segmentTasks.size());
	}

	@Override
	synchronized public void finish(SegmentTask segmentTask) {
		segmentTasks.remove(segmentTask);
		log.debug("segmentTasks.remove({}),size:{}", segmentTask.toString(),
				segmentTasks.size());
		if (thread != null)
			thread.interrupt();
	}

	@Override
	public boolean isRunning() {
		return size() > 0;
	}

	@Override
	public void removeListener(ITaskListener<? extends ITask> listener) {
		for (DownloadTaskGroup downloadTaskGroup : groupMap.values()) {
			downloadTaskGroup.removeListener(listener);
		}
	}

	/**
	 * Collects the parameters for the builder addTask. taskID is the only required field, and the
	 * file path becomes the group key.
	 */
	public static class Builder {
		private String url;
		private String path;
		private FileData fileData;
		private Object tag;
		private String name;
		private String taskID;
		private IToastDrawer toastDrawer;
		private INotificationDrawer notificationDrawer;
		private CustomerDownloadTaskData customerDownloadTaskData;
		private DownloadTaskGroup.Type type;
		private DownloadTaskGroup.Priority priority;

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setPath(String path) {
			this.path = path;
			return this;
		}

		public Builder setPriority(DownloadTaskGroup.Priority priority) {
			this.priority = priority;
			return this;
		}

		public Builder setNotificationDrawer(
				INotificationDrawer notificationDrawer) {
			this.notificationDrawer = notificationDrawer;
			return this;
		}

		public Builder setType(DownloadTaskGroup.Type type) {
			this.type = type;
			return this;
		}

		public Builder setToastDrawer(IToastDrawer toastDrawer) {
			this.toastDrawer = toastDrawer;
			return this;
		}

		public Builder setSilent(boolean isSilent) {
			return this;
		}

		public Builder setFileData(FileData fileData) {
			this.fileData = fileData;
			return this;
		}

		/**
		 * An explicitly set FileData wins. Otherwise one is built from path and url and cached, so
		 * setPath or setUrl calls after the first build have no effect.
		 */
		FileData buildFileData() {
			if (this.fileData != null) {
				return this.fileData;
			}

			this.fileData = new FileData();
			this.fileData.setPath(path);
			this.fileData.setUrl(url);
			return this.fileData;
		}

		public Builder setTaskID(String taskID) {
			this.taskID = taskID;
			return this;
		}

		public Object getTag() {
			return tag;
		}

		public Builder setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public String getTaskID() {
			return taskID;
		}

		public void setCustomerDownloadTaskData(
				CustomerDownloadTaskData customerDownloadTaskData) {
			this.customerDownloadTaskData = customerDownloadTaskData;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * lastOne is overwritten even when addTask returns null for an empty path, which clears it. A
	 * null taskID propagates as IllegalArgumentException.
	 */
	public DownloadTaskGroup buildDownloadTask(Builder builder) {
		ApplicationStatus.getInstance().checkUnWallpaperProcess();
		DownloadTaskGroup taskGroup = addTask(builder);
		lastOne = taskGroup;
		return taskGroup;
	}

	/**
	 * Same search as getDownloadTaskGroupById, but over a snapshot and skipping groups without an
	 * id; a null id matches nothing.
	 */
	public DownloadTaskGroup getById(String id) {
		for (DownloadTaskGroup group : getGroups()) {
			if (group != null && group.getId() != null
					&& group.getId().equals(id)) {
				return group;
			}
		}
		return null;
	}

	@Override
	public DownloadTaskGroup[] getGroups() {
		Object[] objs = groupMap.values().toArray();
		List<DownloadTaskGroup> list = new ArrayList<DownloadTaskGroup>();
		for (Object obj : objs) {
			if (obj instanceof DownloadTaskGroup) {
				list.add((DownloadTaskGroup) obj);
			}
		}
		DownloadTaskGroup[] array = new DownloadTaskGroup[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}
		return array;
	}
	
	/**
	 * Reflects the count last pushed by refreshNotification.
	 */
	public int getDownloadCount(){
		return simpleNotification.getDownloadCount();
	}
	
	public void addOnChangeDownloadCountListener(SimpleNotification.OnChangeDownloadCountListener onChangeDownloadCountListener){
		simpleNotification.setOnChangeDownloadCountListener(onChangeDownloadCountListener);
	}
	public void removeOnChangeDownloadCountListener(SimpleNotification.OnChangeDownloadCountListener onChangeDownloadCountListener){
		simpleNotification.removeOnChangeDownloadCountListener(onChangeDownloadCountListener);
	}
}
