/*
 * Debug helpers that write memory figures and stack traces to the class logger. Memory sampling is
 * posted to ThreadHelper's thread so the caller does not block, while stack printing runs on the
 * calling thread.
 */
package com.fenrovel.planting.utils;

import android.os.Debug;

import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class DebugUtil {
    
    private static ILogger log = LoggerFactory.getLogger(DebugUtil.class);
    
    /**
     * Logs PSS and dirty page totals from the snapshot taken earlier, but reads the native heap
     * figures live at log time, so the two lines can describe slightly different moments.
     */
    private static void logMemoryInfo(String prefix, Debug.MemoryInfo memoryInfo) {
        
        log.debug(prefix + ":: totalPSS:" + memoryInfo.getTotalPss() + ",totalPrivateDirty=" + memoryInfo.getTotalPrivateDirty()
                + ",shareDirty=" + memoryInfo.getTotalSharedDirty());
        
        log.debug(prefix + "::getNativeHeapSize:" + Debug.getNativeHeapSize() + ",getNativeHeapAllocatedSize:"
                + Debug.getNativeHeapAllocatedSize() + ",getNativeHeapFreeSize:" + Debug.getNativeHeapFreeSize());
    }

    public static void logMemoryInfo(final String prefix) {
        ThreadHelper.getInstance().post(new Runnable() {

            @Override
            public void run() {
                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                
                Debug.getMemoryInfo(memoryInfo);
                logMemoryInfo(prefix, memoryInfo);
            }

        });
    }
    
    public static void printCurrentStackTrace() {
        printThreadStackTrace(Thread.currentThread());
    }
    
    /**
     * Logs one info line per frame between start and end markers; a thread that has not started or
     * has already ended yields an empty array, so only the markers appear.
     */
    public static void printThreadStackTrace(Thread thread) {
        StackTraceElement[] stackTraceElement = thread.getStackTrace();
        log.info("StackTrace ===============start=========================");
        for (StackTraceElement te : stackTraceElement) {
            log.info("StackTrace {}", te.toString());
        }
        log.info("StackTrace ===============end=========================");
    }

}
