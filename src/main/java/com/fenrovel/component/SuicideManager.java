/*
 * Decides when the app process may end itself and then ends it. Activity callbacks update a
 * start/stop count and a stack of live activities, and a stop, a destroy or removing the last
 * factor calls triggerKillEvent. When the process can be killed, triggerKillEvent schedules a
 * timer task that posts the Suicider to the main thread. The Suicider checks again, waits while
 * downloads run and finally calls forceKill. Registered factors and the keep-alive and service
 * flags each block the kill while they are set.
 */
package com.fenrovel.component;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.planting.utils.SelrorixTimer;
import com.selrorix.SelrorixRootActivity;
import com.selrorix.ipc.FenrovelIPCServiceImpl;
import com.selrorix.service.SelrorixExecutorService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.TimerTask;

public class SuicideManager {

    private ILogger log = LoggerFactory.getLogger(SuicideManager.class);
    private static final int ACTIVITY_START = 0;
    private static final int ACTIVITY_END = 1;

    /**
     * Delay in ms (5000) between the kill trigger and the first Suicider check.
     */
    private static final long TIMEOUT_INTERVAL = 5 * 1000;
    private static SuicideManager instance;
    /**
     * Static, so it applies to the whole process. The constructor clears it in the wallpaper
     * process, but a later setEnable(true) turns it back on.
     */
    private static boolean isEnable = true;

    private int state = ACTIVITY_END;
    private Suicider suicider = new Suicider();
    private SelrorixTimer timer;
    /**
     * Bound to the main looper, so every Suicider check and the final kill run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stack of live activities, pushed on create and removed on destroy, while activityCount
     * follows start and stop.
     */
    private Stack<SelrorixRootActivity> activityStack = new Stack<SelrorixRootActivity>();
    private Set<ISuicideFactor> suicideFactorSet = new HashSet<ISuicideFactor>();
    private SelrorixRootActivity mCurrentActivity;
    private boolean mForeground; // 当前浮层显示状态
    private boolean selrorixServiceLiving; // Selrorix Service 服务保活状态（保活指注册广播、定时器等操作，非vlife service生命周期）
    private boolean keepLive; // 是否保活（保活指注册广播、定时器等操作）

    /**
     * Example: two started activities and one stop leave the count at 1, so canBeKill stays false.
     */
    private int activityCount = 0;

    private SuicideManager() {
        // 壁纸进程不自杀
        PhoneSystemStatus.PROCESS_TYPE processType = ApplicationStatus.getInstance().getProcessType();
        if (processType == PhoneSystemStatus.PROCESS_TYPE.wallpaper) {
            isEnable = false;
        }
    }

    public static SuicideManager instance() {
        if (instance == null) {
            instance = new SuicideManager();
        }
        return instance;
    }

    public static void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setCurrentActivity(SelrorixRootActivity activity) {
        mCurrentActivity = activity;
    }

    public void onActivityCreate(SelrorixRootActivity activity) {
        activityStack.push(activity);
    }

    public void onActivityStart() {
        log.debug("onActivityStart()");
        activityCount++;
        state = ACTIVITY_START;
        // Each activity start drops any earlier keep-alive request.
        keepLive=false;
        // Cancelling here stops a kill that was scheduled when the previous activity stopped.
        if (isEnable) {
            if (timer != null) {
                log.debug("onActivityStart() timer.cancel()");
                timer.cancel();
            }
            timer = null;
        }

    }

    public void onActivityStop() {
        log.debug("onActivityStop()");
        activityCount--;
        state = ACTIVITY_END;
        triggerKillEvent();
    }

    private void triggerKillEvent() {
        if (isEnable) {
            if (timer != null) {
                log.debug("onActivityStop() cancel()");
                timer.cancel();
            }
            // killself is called first; the timer then gives a second check after
            // TIMEOUT_INTERVAL, so the process can be ended here as well.
            if (canBeKill()) {
                SelrorixExecutorService.getInstance().killself(ApplicationStatus.getContext());
                timer = new SelrorixTimer();
                try {
                    timer.schedule(new SuiciderTask(), TIMEOUT_INTERVAL);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        }
    }

    public void onActivityDestory(SelrorixRootActivity activity) {
        log.debug("onActivityDestory start.");
        // removeElement removes the first equal entry only, so a stack that holds the same
        // activity twice keeps one copy.
        activityStack.removeElement(activity);
        triggerKillEvent();
        log.debug("onActivityDestory end.");

    }

    /**
     * Marker type: any registered instance blocks the kill until it is removed.
     */
    public interface ISuicideFactor {

    }

    private class Suicider implements Runnable {

        @Override
        public void run() {
            // Checked again because an activity may have started, or a factor been added, since
            // the timer was scheduled.
            if (canBeKill()) {
                log.debug("SuicideCallback mHasStopped=true");
                if (!DownloadTaskManager.getManager().isRunning()) {
                    log.debug("SuicideCallback mHasStopped=true killed");
                    // 先将主界面销毁，防止主界面被销毁了，进程未销毁的状态
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (canBeKill()) {
                                forceKill();
                            }
                        }
                    }, 1000);
                } else {
                    // While a download runs, the same check is run again every 15000 ms until it
                    // ends or the process becomes needed again.
                    handler.postDelayed(this, 15000);
                }

            } else {
                log.debug("SuicideCallback mHasStopped=false");
            }
        }
    }

    private class SuiciderTask extends TimerTask {

        @Override
        public void run() {
            log.debug("SuiciderTask run()");
            // Removing first means at most one pending Suicider sits in the queue, even if the
            // timer fires again.
            handler.removeCallbacks(suicider);
            handler.post(suicider);
        }
    }

    public void keepLive(boolean keepLive) {
        this.keepLive = keepLive;
    }

    public boolean noActivityRunning() {
        // Both checks are needed: the count alone could read 0 while the last event was a start.
        return activityCount == 0 && state == ACTIVITY_END;
    }
    
    public boolean isLastActivityRunning(){
        return activityCount==1;
    }

    public SelrorixRootActivity getCurrentActivity() {
        // Only used when nothing has been set. The top of the stack is then cached and returned on
        // later calls.
        if (mCurrentActivity == null && !activityStack.isEmpty()) {
            mCurrentActivity = activityStack.peek();
        }
        return mCurrentActivity;
    }

    public void addSuicideFactor(ISuicideFactor suicideFactor) {
        // A HashSet, so adding an equal factor twice still needs only one remove.
        this.suicideFactorSet.add(suicideFactor);
    }

    public void removeSuicideFactor(ISuicideFactor suicideFactor) {
        this.suicideFactorSet.remove(suicideFactor);
        // Posted so the check runs on the main thread, where the other kill steps also run.
        handler.post(new Runnable() {

            @Override
            public void run() {
                triggerKillEvent();
            }
        });
    }

    private boolean canBeKill() {
        boolean noAct= noActivityRunning();
        int size=suicideFactorSet.size();
        log.debug("canBeKill()_noAct={}_size{}", noAct,size);
        return noAct && !keepLive && suicideFactorSet.isEmpty() && !selrorixServiceLiving;
    }

    /**
     * Empties the stack, finishing activities from the most recently created down.
     */
    public void finishAllActivity() {
        log.debug("finishAllActivity start.");
        while (!activityStack.isEmpty()) {
            SelrorixRootActivity activity = activityStack.pop();
            activity.finish();
        }
        log.debug("finishAllActivity end.");
    }

    public int totalActivity() {
        // Counts created but not yet destroyed activities, which can differ from activityCount.
        return activityStack == null ? 0 : activityStack.size();
    }

    public void forceKill() {
        log.debug("forceKill() start.");
        preKillGracefully();
        this.killBackgroudProcess();
        // Exits the JVM at once; the lines after this call are reached only if exit returns.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        log.debug("forceKill() end.");
    }

    public void killGracefully() {
        if (!isEnable) {
            return;
        }
        log.debug("killGracefully() start.");
        if (this.canBeKill()) {
            // A running download turns an immediate kill into the timed path, which then polls
            // every 15000 ms.
            if (DownloadTaskManager.getManager().isRunning()) {
                triggerKillEvent();
            } else {
                forceKill();
            }
        }
        log.debug("killGracefully() end.");
    }

    /**
     * 通知进程杀死前的准备工作
     */
    private void preKillGracefully() {
        log.debug("preKillGracefully start.");
        // 通知进程杀死时，通知完毕后finish activity
        this.finishAllActivity();

        // 判断当前setting进程是否活着！且保证vlife的serviceStub不会为null
        if (FenrovelIPCServiceImpl.getInstance() != null) {
            // Broadcast limited to this app's own package.
            Intent intent = new Intent("com.selrorix.foreground.close").setPackage(ApplicationStatus.getContext().getPackageName());
            ApplicationStatus.getContext().sendBroadcast(intent);
        }
        log.debug("preKillGracefully end.");
    }

    public boolean isForegroud() {
        return mForeground;
    }

    public void setForeground(boolean isForeground) {
        this.mForeground = isForeground;
    }

    public boolean isSelrorixServiceLiving() {
        return selrorixServiceLiving;
    }

    public void setSelrorixServiceLiving(boolean selrorixServiceLiving) {
        this.selrorixServiceLiving = selrorixServiceLiving;
    }

    private void killBackgroudProcess() {

        log.debug("killBackgroudProcess");
    }

    public boolean activityRunning(Class<?> clazz) {
        Iterator<SelrorixRootActivity> iter = activityStack.iterator();

        while (iter.hasNext()) {
            SelrorixRootActivity selrorixActivity = iter.next();
            // Needs an exact class match; a subclass of clazz doesn't count.
            if (selrorixActivity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    public boolean mainActivityRunning() {
        Iterator<SelrorixRootActivity> iter = activityStack.iterator();

        while (iter.hasNext()) {
            SelrorixRootActivity selrorixActivity = iter.next();
            // Compared by fully qualified class name, so the activity class needs no import here.
            if ("com.selrorix.FenrovelActivity".equals(selrorixActivity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }
}
