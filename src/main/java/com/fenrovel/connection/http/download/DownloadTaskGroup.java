/*
 * Groups several DownloadTask children, keyed by file path, and drives them as one unit with one
 * shared status, percent, notification, toast and database record. The group registers itself as
 * listener on each child: onRun averages child percents and reports throttled progress, onFinish
 * completes the group only once every child is finished, and onException stops all children. start
 * checks the network first and may hand control to the network listener instead of starting. stop,
 * cancel and the status setter fan out to every child, and progress is written back to the
 * optional customer download record.
 */
package com.fenrovel.connection.http.download;

import android.app.Notification;
import android.util.Pair;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.download.task.AbstractTask;
import com.fenrovel.connection.http.download.task.INotificationDrawer;
import com.fenrovel.connection.http.download.task.ITaskGroup;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.ITaskManager;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.database.table.DownloadDatabase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 一个TaskGroup 可以包含多个Task,但是所有task 的状态应该保持一致
 * </p>
 */
public class DownloadTaskGroup extends AbstractTask implements ITaskGroup, ITaskListener<DownloadTask> {

    /**
     * 任务优先级
     */
    public enum Priority {
        lowest,
        low,
        middle,
        high,
        highest;

        /**
         * Compares by declaration order, lowest first, so low.isLessOrEquals(high) is true because
         * ordinal 1 <= 3, and any priority is less than or equal to itself.
         */
        public boolean isLessOrEquals(Priority t) {
            return ordinal() <= t.ordinal();
        }
    }

    /**
     * 任务分组类型
     */
    public enum Type {
        wallpaper, thumbnail, ad, apk, update;

        /**
         * Falls back to wallpaper when the name matches no constant; a null name also ends there,
         * since Enum.valueOf throws NullPointerException, which the Throwable catch absorbs after
         * logging.
         */
        public static Type nameToType(String name) {
            Type type = wallpaper;
            try {
                type = valueOf(name);
            } catch (Throwable e) {
                log.error("", e);
            }
            return type;
        }
    }

    /**
     * Callback run by refresh(); onFinish drops it, so it fires only while the group has not
     * completed.
     */
    public static interface StartRefresh {
        public void onStart();
    }

    private static ILogger log = LoggerFactory.getLogger(DownloadTaskGroup.class);
    private String id;

    private Type type;
    private Object tag;
    private Priority priority = Priority.middle;
    /**
     * Highest group percent seen so far; it only grows in onRun, may be seeded by initPercent, and
     * is forced to 100 on finish. It can exceed 100, so readers outside this class go through
     * getPercent.
     */
    private int currenPercent = 0;

    /**
     * Time in milliseconds of the last progress report, used by onRun to throttle reports to more
     * than 100 ms apart.
     */
    private long currenTime = 0;
    /**
     * Children keyed by their file path, so one path is downloaded at most once per group.
     */
    private final Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();

    private ITaskManager taskManager;

    private DownloadTaskManager.Builder builder;

    private NotificationInfo notificationInfo;

    private INotificationManager notificationManager;

    private IToastManager toastManager;

    private INetworkManager networkManager;

    private boolean canDownloadInGprs = false;

    private ToastInfo toastInfo;

    private NetworkListenerInfo networkListenerInfo;
    private SpeedInfo speedInfo;
    
    /**
     * Optional persisted record; when null, the database update methods do nothing.
     */
    private CustomerDownloadTaskData customerDownloadTaskData;

    private StartRefresh startRefresh;
    
    void setBuilder(DownloadTaskManager.Builder builder) {
        this.builder = builder;
    }

    DownloadTaskManager.Builder getBuilder() {
        return this.builder;
    }

    /**
     * Only taskManager is required. The notification, toast and network managers are reached only
     * when notificationInfo, toastInfo or networkManager is set.
     */
    protected DownloadTaskGroup(String key, ITaskManager taskManager, INotificationManager downloadNotification, IToastManager toastManager,
            INetworkManager networkManager) {
        super(key);
        if (taskManager == null) {
            throw new IllegalArgumentException("The object taskManager can't be null!");
        }
        this.taskManager = taskManager;
        this.notificationManager = downloadNotification;
        this.toastManager = toastManager;
        this.networkManager = networkManager;
        this.speedInfo = new SpeedInfo();
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * A task without file data is ignored silently, and a second task for a path already in the
     * map is dropped.
     */
    public void addTask(DownloadTaskData task) {
        FileData fileData = task.getFileData();
        if (fileData != null) {
            String path = fileData.getPath();
            DownloadTask existTask = this.taskMap.get(path);
            if (existTask != null) {
                log.info("[addTask()] [the path is already exist,so return!] [path:{}]", path);
                return;
            } else {
                DownloadTask downloadTask = new DownloadTask(path, task);
                taskMap.put(path, downloadTask);
                // Reads the group type at add time, so setType must be called before adding tasks
                // for the big-task flag to apply.
                if (this.type == Type.ad || this.type == Type.apk) {
                    downloadTask.setBigTask();
                }
                // An already-finished task runs the group's finish check immediately. This happens
                // before the listener is registered, so the group does not wait for a finish event
                // that will never come.
                if (downloadTask.getStatus() == PhoneSystemStatus.DownloadStatus.finish) {
                    this.onFinish(downloadTask);
                }
                downloadTask.addListener(this);
            }
        }
    }

    /**
     * Returns the first segment offered by a started child. HashMap iteration order is
     * unspecified, so which child is asked first is not fixed. Returns null when no started child
     * has a segment.
     */
    public SegmentTask searchSegmentTask() {
        SegmentTask task = null;
        Collection<DownloadTask> contents = this.taskMap.values();
        for (DownloadTask downloadTask : contents) {
            if (!downloadTask.isStarted()) {
                continue;
            }
            task = downloadTask.searchSegmentTask();
            if (task != null) {
                break;
            }
        }
        return task;
    }

    public long getFinishedSize() {
        long t = 0;
        Collection<DownloadTask> contents = this.taskMap.values();
        for (DownloadTask downloadTask : contents) {
            t += downloadTask.getFinished();
        }
        return t;
    }

    /**
     * Looks the task's key up in the path-keyed map, so it matches only when that key equals the
     * path the task was added under.
     */
    public boolean contains(DownloadTask task) {
        if (task == null)
            return false;
        return taskMap.containsKey(task.getKey());
    }

    public void printTaskGroup(StringBuilder builder) {
        builder.append("group:").append(this.getKey()).append(" percent:").append(this.getPercent()).append(" status:").append(this.getStatus())
                .append("\r\n");
        Collection<DownloadTask> contents = this.taskMap.values();
        for (DownloadTask downloadTask : contents) {
            downloadTask.printTaskGroup(builder);
        }
    }

    public Priority getPriority() {
        return this.priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Clamps the stored value for display and persistence, for example 130 becomes 100.
     */
    public int getPercent() {
        return (this.currenPercent <= 100) ? this.currenPercent : 100;
    }

    /**
     * Any one child failing stops the whole group. The exception state is set first so the toast
     * and notification built next can reflect it, then status and children are stopped and the
     * percent is persisted.
     */
    public void onException(DownloadTask t, TaskException throwable) {
        log.info("[onException(..)]download task group onException:{}", t);
        this.exception(throwable);
        if (this.toastInfo != null) {
            this.toastManager.showExceptionToast(this.toastInfo, this.id, throwable);
        }
        if (this.notificationInfo != null) {
            // The drawer may return null. It is still stored on notificationInfo, but only a
            // non-null notification is shown.
            Notification n = this.notificationInfo.exception(this, throwable);
            this.notificationInfo.setNotification(n);
            if (n != null) {
                this.notificationManager.showNotification(this.notificationInfo.getId(), n);
            }
        }
        this.setStatus(PhoneSystemStatus.DownloadStatus.stop);
        Collection<DownloadTask> taskCollections = this.taskMap.values();
        for (DownloadTask downloadTask : taskCollections) {
            downloadTask.stop();
        }
        this.updateDatabasePercent();
    }

    /**
     * Runs on every child finish but returns early until all children report finished. The last
     * one closes the group: it detaches the network listener, shows the finish notification and
     * toast, saves 100 percent and removes the group from the manager.
     */
    public void onFinish(DownloadTask t) {
        log.info("download task group onFinish:{}", t);
        Collection<DownloadTask> coll = this.taskMap.values();
        for (DownloadTask task : coll) {
            if (!task.isFinished())
                return;
        }

        if (this.networkManager != null && this.networkListenerInfo != null) {
            this.networkManager.removeListener(this.networkListenerInfo.getNetworkListener());
        }

        // The group is forced to 100 so the notification, the toast and the database record
        // completion even when the throttled, truncated average never reached it.
        currenPercent = 100;
        handleNotificationOnStop();
        handleToastOnStop();

        updateDatabasePercent();
        // Removal uses the group key, while cancel removes by the id passed in.
        taskManager.removeTask(this.getKey());
        startRefresh = null;
        this.finish();
    }

    /**
     * Progress is reported only when the averaged percent rises and more than 100 ms have passed
     * since the last report. Each report updates the base task, the notification, the speed
     * tracker and the database.
     */
    public void onRun(DownloadTask t) {
        Pair<Integer, Integer> pair = computePercent();
        int percent = pair.first.intValue();
        int len = pair.second.intValue();

        // currenPercent is raised even when the report below is throttled. For example, a rise
        // from 40 to 41 within 100 ms is stored but not shown, and a later 41 is not shown either,
        // because it is no longer greater.
        if (percent > currenPercent) {
            currenPercent = percent;
            long time = System.currentTimeMillis();
            if (time - currenTime > 100) {
                log.info("download group key:{} percent:{} status:{}", getKey(), getPercent(), getStatus());
                
                this.currenTime = time;
                super.run();
                if (this.notificationInfo != null) {
                    this.notificationInfo.run(currenPercent, this);
                    this.notificationManager.showNotification(this.notificationInfo.getId(), this.notificationInfo.getNotification());
                }
                
                if(this.speedInfo != null) {
                    this.speedInfo.setLength(len);
                    // Speed is fed the total content length summed over all children and the
                    // unclamped average percent.
                    this.speedInfo.onRun(this.currenTime, percent);
                }

                this.updateDatabasePercent();
            }
        }

    }

    /**
     * Before starting, a group that is not finished checks the network. On mobile data it may ask
     * the listener for confirmation and return without starting. With no network it notifies the
     * listener and cancels itself. Otherwise every stopped child is restarted, the manager is told
     * to run, the notification and toast are shown, and the start time is stored.
     */
    public void start() {
        if (networkManager != null && !this.isFinished()) {
        	int networkType = networkManager.getNetworkType();
        	
        	log.verbose("[start()] [networkType:{}] [networkListenerInfo is null:{}]", networkType, networkListenerInfo == null);
            // 0: mobile data connection
            if (this.networkListenerInfo != null && networkType == 0) {
                boolean isNeedConfirm = true; 
                // The listener decides per group whether mobile data needs confirmation; when it
                // does, the group is passed to onChangeToGprs and left unstarted.
                isNeedConfirm = !this.networkListenerInfo.getNetworkListener().isDownloadWithoutConfirm(this);
                
                log.debug("[start()] [isNeedConfirm:{}] [taskId:{}]", isNeedConfirm, this.getId());
                if (isNeedConfirm) {
                    this.networkListenerInfo.getNetworkListener().onChangeToGprs(new DownloadTaskGroup[] { this });
                    return;
                }
            } 
            // -1: no network
            if (this.networkListenerInfo != null && networkType == -1) {
                this.networkListenerInfo.getNetworkListener().onChangeNoNetwork();
                this.cancel(this.getKey());
                return;
            }
        }

        // Setting the status also pushes it to every child through the overridden setStatus.
        this.setStatus(PhoneSystemStatus.DownloadStatus.start);

        Collection<DownloadTask> taskCollections = this.taskMap.values();
        for (DownloadTask downloadTask : taskCollections) {
            // Children that are not stopped, for example finished ones, are left as they are.
            if (downloadTask.isStoped()) {
                downloadTask.start();
            }
        }
        this.taskManager.startRun();
        if (this.notificationInfo != null && !this.isFinished()) {
            notificationInfo.start(this.currenPercent, this);
            notificationManager.showNotification(this.notificationInfo.getId(), this.notificationInfo.getNotification());
        }

        if (this.toastInfo != null && !this.isFinished()) {
            // A zero percent counts as a fresh start and anything higher as a resume, so seeding
            // with initPercent changes which toast appears.
            if (this.currenPercent == 0)
                this.toastManager.showStartToast(this.toastInfo, this.id);
            else
                this.toastManager.showResumeToast(this.toastInfo, this.id);
        }        

        updateDatabaseStartTime();
    }

    /**
     * Pausing and stopping share this path: every child is stopped, and the notification and toast
     * show pause, or finish when percent has reached 100. Then the percent is persisted.
     */
    public void stop() {
        this.setStatus(PhoneSystemStatus.DownloadStatus.stop);
        Collection<DownloadTask> taskCollections = this.taskMap.values();
        for (DownloadTask downloadTask : taskCollections) {
            downloadTask.stop();
        }     
        this.handleNotificationOnStop();
        this.handleToastOnStop();
        this.updateDatabasePercent();
    }
    
    /**
     * Writes the current time into the complete_time field and marks the record not complete, then
     * saves it.
     */
    private void updateDatabaseStartTime() {
    	if (customerDownloadTaskData != null) {
    		DownloadDatabase dd = ProviderFactory.getDBProvider().getDownloadDatabase();
    		customerDownloadTaskData.setComplete_time(String.valueOf(System.currentTimeMillis()));
    		customerDownloadTaskData.setIs_complete("0");
    		dd.update(customerDownloadTaskData);
    	}
    }
    
    /**
     * Saves the clamped percent. At 100 or more it also stamps complete_time and marks the record
     * complete with is_complete "1".
     */
    private void updateDatabasePercent() {
    	if (customerDownloadTaskData != null) {
    		DownloadDatabase dd = ProviderFactory.getDBProvider().getDownloadDatabase();
    		customerDownloadTaskData.setPercent(String.valueOf(this.getPercent()));
    		if (this.getPercent() >= 100) {
    			customerDownloadTaskData.setComplete_time(String.valueOf(System.currentTimeMillis()));
    			customerDownloadTaskData.setIs_complete("1");
                customerDownloadTaskData.setPercent("100");
    		}
    		dd.update(customerDownloadTaskData);
    	}
    }    

    /**
     * The finish toast is chosen when the stored percent is at least 100, otherwise the pause
     * toast.
     */
    private void handleToastOnStop() {
    	log.debug("toastInfo {}",toastInfo);
        if (this.toastInfo != null) {
            if (this.currenPercent >= 100) {
                this.toastManager.showFinishToast(this.toastInfo, this.id);
            } else {
                this.toastManager.showPauseToast(this.toastInfo, this.id);
            }
        }
    }

    protected void handleNotificationOnStop() {
        // The manager's refresh runs before the group's own notification update, even when
        // notificationInfo is null.
        this.taskManager.refreshNotification();
        log.debug("notificationInfo {}",notificationInfo);
        if (this.notificationInfo != null) {
            if (this.currenPercent >= 100) {
                log.debug("notificationInfo finish");
                this.notificationInfo.finish(this);
                INotificationDrawer notificationDrawer = this.notificationInfo.getNotificationDrawer();
                log.debug("notificationDrawer is null :{}",notificationDrawer==null);
                // Only when the drawer asks for cancellation after finish is the progress
                // notification removed; otherwise the finished notification from
                // notificationInfo.finish stays.
                if (notificationDrawer != null && notificationDrawer.isCancelAfterFinish(this.id)) {
                    log.debug("notificationInfo will cancel");
                    this.notificationManager.cancelNotification(notificationDrawer.getID(this.id));
                    if (notificationDrawer.isCreateCompleteNotification(this.id)) {
                        log.debug("notificationInfo will create complete notification");
                        Notification notification = notificationDrawer.onCreateCompleteNotification(this.id);
                        this.notificationInfo.setNotification(notification);
                        // The completion notification is posted under the drawer's id for this
                        // group, not under notificationInfo.getId().
                        this.notificationManager.showNotification(notificationDrawer.getID(this.id), notification);
                    }
                }
            } else {
                this.notificationInfo.pause(currenPercent, this);
                this.notificationManager.showNotification(this.notificationInfo.getId(), this.notificationInfo.getNotification());
            }
        }
    }

    /**
     * 是否已下载完毕
     */
    public boolean isFinished() {
        // True when the group status is finish, or when every child is finished. An empty group
        // therefore counts as finished.
        if (this.getStatus() == PhoneSystemStatus.DownloadStatus.finish)
            return true;
        Collection<DownloadTask> taskCollections = this.taskMap.values();
        for (DownloadTask downloadTask : taskCollections) {
            if (!downloadTask.isFinished()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param notificationInfo the notificationInfo to set
     */
    public void setNotificationInfo(NotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    /**
     * @return the notification
     */
    public Notification getNotification() {
        return this.notificationInfo != null ? this.notificationInfo.getNotification() : null;
    }

    /**
     * @return the speed
     */
    public float getLastSpeed() {
        return speedInfo.getLastSpeed();
    }

    /**
     * @param toastInfo the toastInfo to set
     */
    public void setToastInfo(ToastInfo toastInfo) {
        this.toastInfo = toastInfo;
    }

    /**
     * @return the canDownloadInGprs
     */
    public boolean isCanDownloadInGprs() {
        return canDownloadInGprs;
    }

    /**
     * @param canDownloadInGprs the canDownloadInGprs to set
     */
    public void setCanDownloadInGprs(boolean canDownloadInGprs) {
        this.canDownloadInGprs = canDownloadInGprs;
    }

    /**
     * @param networkListenerInfo the networkListenerInfo to set
     */
    public void setNetworkListenerInfo(NetworkListenerInfo networkListenerInfo) {
        this.networkListenerInfo = networkListenerInfo;
    }


    /**
     * @return the customerDownloadTaskData
     */
    public CustomerDownloadTaskData getCustomerDownloadTaskData() {
    	return customerDownloadTaskData;
    }

    /**
     * @param customerDownloadTaskData the customerDownloadTaskData to set
     */
    public void setCustomerDownloadTaskData(CustomerDownloadTaskData customerDownloadTaskData) {
    	this.customerDownloadTaskData = customerDownloadTaskData;
    }
    
    /**
     * Returns the integer mean of child percents and the sum of child content lengths. Children at
     * 41 and 70 give 111 / 2 = 55 after truncation.
     */
    private Pair<Integer, Integer> computePercent() {

        int percent = 0;
        int len = 0;
        Collection<DownloadTask> taskCollections = taskMap.values();
        for (DownloadTask downloadTask : taskCollections) {
            percent += downloadTask.getPercent();
            len += downloadTask.getContentLength();
        }

        percent = percent / taskMap.size();
        log.debug("computePercent={},{}", percent, this.getKey());
        return new Pair<Integer, Integer>(percent, len);
    }

    /**
     * Seeds the stored percent without any report, for example when restoring a saved download;
     * start then picks the resume toast if it is above zero.
     */
    public void initPercent(int percent) {
        this.currenPercent = percent;
    }

    public void performPause() {
        stop();
    }

    public String toString() {
        StringBuilder s = new StringBuilder("DownloadTaskGroup: ");
        s.append("id:").append(this.id).append("taskMap size :").append(this.taskMap == null ? "0" : this.taskMap.size()).append(", percent:")
                .append(this.currenPercent).append(",status:").append(this.getStatus()).append(",Priority:").append(this.getPriority()).append(",type:").append(this.type);
        return s.toString();
    }

    /**
     * Synchronized so the group status and the copy given to each child are set as one step.
     * Children receive this.getStatus() after the base setter runs, not the argument itself.
     */
    public synchronized void setStatus(PhoneSystemStatus.DownloadStatus status) {
        super.setStatus(status);
        Collection<DownloadTask> taskCollections = taskMap.values();
        for (DownloadTask downloadTask : taskCollections) {
            downloadTask.setStatus(this.getStatus());
        }
    }

    public int size() {
        return this.taskMap.size();
    }

    /**
     * Stops first, so the pause notification, toast and percent save run. Then each child is
     * cancelled and the manager removes the entry under the given id.
     */
    public void cancel(String id) {
        this.stop();
        Collection<DownloadTask> taskCollections = taskMap.values();
        for (DownloadTask downloadTask : taskCollections) {
            downloadTask.cancel();
        }
        this.taskManager.removeTask(id);
    }

    /**
     * Does nothing when no callback is set or after onFinish has cleared it.
     */
    public void refresh() {
        if (this.startRefresh != null) {
            this.startRefresh.onStart();
        }
    }

    public void setStartRefresh(StartRefresh startRefresh) {
        this.startRefresh = startRefresh;
    }

}
