/*
 * Singleton hub that takes two-string notices, turns the second string into numbered jump
 * parameters on the current render engine, force-kills the process for one first key, and passes
 * each notice on to the registered listeners. Listeners are held in a lazily created map keyed by
 * name, so adding a name that is already present replaces the earlier listener.
 * setFlashViewObserver must be called before a notice whose first key is "24" arrives, because the
 * exit path reads the observer's context.
 */
package com.fenrovel.ui.flash;

import android.content.Context;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.util.function.RenderEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlashView {
    public static final String SWF_FULLSCREEN = "fullscreen";
    private static final String JUMP_PARAM = "jump_param";

    private static ILogger log = LoggerFactory.getLogger(FlashView.class);
    private static FlashView instance = null;

    private IFlashViewObserver mFlashInner;
    /**
     * Stays null until the first addNoticeListener call, so removeNoticeListener and doNotices
     * check for null first.
     */
    private Map<String, NoticeListener> noticeListenerMap = null;

    public interface NoticeListener {
        void doNotice(String key, String value);
    }

    /**
     * Returns the one shared instance and creates it on the first call.
     */
    public static FlashView getInstance() {
        if (instance == null) {
            instance = new FlashView();
        }
        return instance;
    }

    public void addNoticeListener(String listenerName, NoticeListener noticeListener) {
        log.debug("addNoticeListener={},{}", listenerName, noticeListener);
        if (noticeListenerMap == null) {
            noticeListenerMap = new HashMap<String, NoticeListener>(3);
        }
        noticeListenerMap.put(listenerName, noticeListener);
    }

    public void removeNoticeListener(String listenerName) {
        log.debug("removeNoticeListener={}", listenerName);
        if (noticeListenerMap != null) {
            noticeListenerMap.remove(listenerName);
        }
    }

    public void doNotices(String aFirstKey, String aSecondKey) {
        log.info("DoNotices(" + aFirstKey + ", " + aSecondKey + ")");
        // Every first key except "23" rewrites the jump parameters from the second key, e.g. ("5",
        // "3-7") sets jump_param1 to "3" and jump_param2 to "7".
        if (!"23".equals(aFirstKey)) {
            setFlashKey(aSecondKey);
        }

        // Key "24" has already gone through setFlashKey above before the process is killed.
        if ("24".equals(aFirstKey)) {
            // 退出虎皮
            exitFenrovel(true);
        }

        // Listeners run in HashMap order, not in the order they were added; adding or removing a
        // listener from inside doNotice during this loop makes the iterator throw
        // ConcurrentModificationException.
        if (noticeListenerMap != null) {
            Set<Map.Entry<String, NoticeListener>> set = noticeListenerMap.entrySet();
            for(Map.Entry<String, NoticeListener> entry : set) {
                NoticeListener listener = entry.getValue();
                listener.doNotice(aFirstKey, aSecondKey);
            }
        }
    }

    private void addFlashENV(String aEnv, String aText) {
        RenderEngine.RenderEngineManager.getCurrentEngine().addEnv(aEnv, aText);
    }

    /**
     * Splits on "-" and stores part i as jump_param(i+1); "-1" leaves the values untouched. Values
     * from an earlier, longer key are not cleared here, e.g. "1-2-3" then "4" leaves jump_param2
     * and jump_param3 at "2" and "3". A null key throws NullPointerException at split.
     */
    public void setFlashKey(String aKey) {
        if (!"-1".equals(aKey)) {
            String [] ss = aKey.split("-");
            int len = ss.length;
            for (int i = 0; i < len; i++) {
                addFlashENV(JUMP_PARAM + (i + 1), ss[i]);
            }
        }
    }

    private void exitFenrovel(boolean onceNoDesk) {
        log.info("ExitFenrovel()");
        // Throws NullPointerException if no observer was set; the kill runs only when the observer
        // supplies a non-null context.
        Context context = mFlashInner.getContext();
        if (context != null) {
            SuicideManager.instance().forceKill();
        }
    }

    public void setFlashViewObserver(IFlashViewObserver inner){
        mFlashInner = inner;
    }
}
