/*
 * Copies the device log from a logcat child process, in threadtime format, into one of two log
 * files. Once the current file passes the size limit, writing moves to the other file, which is
 * emptied first. The child's id is saved in TestPidPreferences, so the next run can kill a logcat
 * left over from the previous one before starting its own. Failures end the copy and are reported
 * to the ApplicationStatus passed in.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.TestPidPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;

class LoggerThread extends Thread {

    private static final String LOG_FILE = "log/fenrovel0.log";
    private static final String LOG_FILE_BACKUP = "log/fenrovel1.log";
    private static final String KEY_LAST_PID = "last_pid";
    /**
     * Size limit in bytes, checked against the file's length on disk after each line.
     */
    private static final int LOG_BUFFER_SIZE_MAX = 5000000;
    private final ApplicationStatus status;
    private File logFile;
    private File logFileBackup;
    private File file = null;

    public LoggerThread(ApplicationStatus status) {
        this.status = status;
    }

    private void switchFile() {
        // While file is still null the primary file is chosen, so each run first appends to
        // fenrovel0.log.
        if (file == null || file == this.logFileBackup) {
            file = this.logFile;
        } else {
            file = this.logFileBackup;
        }
    }

    private int getPid(Process proc) {
        Field field;
        int result = -1;
        try {
            // Tries a field named pid on the Process implementation class, then one named id, and
            // returns -1 if neither can be read.
            field = proc.getClass().getDeclaredField("pid");
            field.setAccessible(true);
            result = field.getInt(proc);
        } catch (Exception e) {
            try {
                field = proc.getClass().getDeclaredField("id");
                field.setAccessible(true);
                result = field.getInt(proc);
            } catch (Exception e2) {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public void run() {
        Process proc = null;
        BufferedReader br = null;
        BufferedWriter bw = null;
        try {
            this.logFile = new File(PathUtils.getLocalPath(LOG_FILE));
            this.logFileBackup = new File(
                    PathUtils.getLocalPath(LOG_FILE_BACKUP));
            // Must run before putLastLogcatPid below; otherwise the stored id would already be the
            // new child's, and that child would be killed.
            killLastLogcatPid();

            this.setName("log-recorder-thread");
            switchFile();
            FileUtils.createDir(file.getParentFile());
            String[] commandLine = { "logcat", "-v", "threadtime", "2>&1" };
            proc = Runtime.getRuntime().exec(commandLine);
            int pid = getPid(proc);
            putLastLogcatPid(pid);
            br = new BufferedReader(new InputStreamReader(
                    proc.getInputStream()));
            bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true)));
            String line = null;
            while ((line = br.readLine()) != null) {
                bw.write(line);
                bw.write("\r\n");
                // length() sees only bytes already flushed from the BufferedWriter, so the file
                // can exceed the limit by the buffered amount before the switch happens.
                long fileSize = file.length();
                if (fileSize > LOG_BUFFER_SIZE_MAX) { // 超过上限后切换到另一个日志文件
                    bw.flush();
                    bw.close();
                    switchFile();
                    // Deletes the other file's old contents, so no more than two files of log are
                    // kept.
                    file.delete();
                    bw = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(file, true)));
                }
            }
        } catch (Exception e) {
            status.e("", "", e);
        } finally {
            // Stops logcat when the loop ends or fails; its saved id stays in the preferences for
            // the next run.
            if (proc != null) {
                proc.destroy();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    status.e("", "", e);
                }
            }
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    status.e("", "", e);
                }
            }
        }

    }

    private void putLastLogcatPid(int pid) {
        TestPidPreferences.getInstance().putInt(KEY_LAST_PID, pid);
    }

    public int getLastLogcatPid() {
        return TestPidPreferences.getInstance().getInt(KEY_LAST_PID, -1);
    }

    // 杀死上次记录的logcat子进程
    private void killLastLogcatPid() {
        try {
            int pid = getLastLogcatPid();
            // Both the -1 default and the -1 from a failed getPid skip the kill.
            if (pid > 0) {
                android.os.Process.killProcess(pid);
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(ApplicationStatus.class).error("error", e);
        }
    }

}
