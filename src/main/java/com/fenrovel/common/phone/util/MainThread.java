package com.fenrovel.common.phone.util;

import android.os.Looper;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

/**
 * Samples the main thread's stack every 50 ms. It logs the stack while it stays unchanged and
 * passes through com.selrorix or com.fenrovel code.
 */
class MainThread extends Thread {
    private ILogger log = LoggerFactory.getLogger(MainThread.class);

    public void test() {

    }

    @Override
    public void run() {
        Thread thread = Looper.getMainLooper().getThread();
        String oldCall = null;
        while (true) {
            try {
                Thread.sleep(50l);
            } catch (InterruptedException e) {
                log.error("", e);
            }
            StackTraceElement[] stacks = thread.getStackTrace();
            // A top frame in MessageQueue or Surface is treated as not blocked, and that sample is
            // skipped.
            if ("android.os.MessageQueue".equals(stacks[0].getClassName()))
                continue;
            if ("android.view.Surface".equals(stacks[0].getClassName()))
                continue;
            boolean isError = false;
            StringBuilder sb = new StringBuilder();
            sb.append("==========方法阻塞开始=========\r\n");
            for (StackTraceElement stack : stacks) {
                sb.append(stack.getClassName()).append(".");
                sb.append(stack.getMethodName()).append("()[")
                        .append(stack.getLineNumber()).append("]\r\n");
                // Only the first frame from the com.selrorix or com.fenrovel packages decides the
                // result. If that frame is the render surface class or Utility, the loop stops and
                // the sample is not reported.
                if (!isError) {
                    String className = stack.getClassName();
                    if (className.startsWith("com.selrorix")
                            || className.startsWith("com.fenrovel")) {
                        if (className
                                .startsWith("com.selrorix.render.lib.SelrorixSystemGlSurfac")
                                || "com.fenrovel.planting.utils.Utility"
                                        .equals(className)) {
                            break;
                        }
                        isError = true;
                    }
                }
            }
            sb.append("==========方法阻塞结束=========");
            String newCall = sb.toString();
            // A report needs two consecutive identical samples. It then repeats on every 50 ms
            // sample for as long as the stack stays the same.
            if (newCall.equals(oldCall)) {
                if (isError) {
                    log.error(sb.toString());
                }
                continue;
            } else {
                oldCall = newCall;
            }

        }
    }

}
