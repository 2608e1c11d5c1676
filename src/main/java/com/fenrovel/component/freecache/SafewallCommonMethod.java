package com.fenrovel.component.freecache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Environment;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SafewallCommonMethod
{
    private static ILogger log = LoggerFactory.getLogger(SafewallCommonMethod.class);

    /**
     * Makes one entry per running process; a process with an empty package list keeps a null
     * package name but is still added.
     */
    static ArrayList<Application> getRunningApps(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppsInfo = am.getRunningAppProcesses();
        ArrayList<Application> runningAppList = new ArrayList<Application>(0);
        for (ActivityManager.RunningAppProcessInfo runAppInfo : runningAppsInfo)
        {
            Application app = new Application();

            app.setUid(runAppInfo.uid);
            app.setPid(runAppInfo.pid);
            try
            {
                app.setPackageName(runAppInfo.pkgList[0]);
            }
            catch (Exception e)
            {
                log.error("", e);
            }
            runningAppList.add(app);
        }

        return runningAppList;
    }

    private static long getAvailMem(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private static long getTotalMemory()
    {
        String path = "/proc/meminfo";
        long totalMemory = 0;
        try
        {
            FileReader reader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            // The first line of /proc/meminfo reads like "MemTotal: 1024000 kB"; field 1 is in kB,
            // giving 1024000 * 1024 = 1048576000 bytes. Returns 0 if the file can't be read.
            totalMemory = StringUtils.parseInt((bufferedReader.readLine().split("\\s+"))[1],0) * 1024L;
            bufferedReader.close();

        }
        catch (IOException e)
        {
            log.error("", e);
        }
        return totalMemory;
    }

    /**
     * result stays -1 unless the root command ran and its shell exited with 0; any other outcome
     * falls back to the ActivityManager call.
     */
    static void killApp(Context context,Application app)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         int result = -1;
         
        if (isRootPower())
        {
            if (app.getPid() != 0)
            {
                // 以root身份通过shell调用activity服务结束应用
                result = ShellCommand.runShellCommandsUnderRoot(
                        "service call activity 79 s16 " + app.getPackageName());
            }
        }
         
        if (result != 0)
        {
            // killBackgroundProcesses exists from API level 8; older releases only have
            // restartPackage.
            if (Build.VERSION.SDK_INT >= 8)
                am.killBackgroundProcesses(app.getPackageName());
            else
                am.restartPackage(app.getPackageName());
        }
    }

    /**
     * True when an su file exists under the system root's bin, xbin or sbin; it only checks that
     * the file exists.
     */
    private static boolean isRootPower()
    {
        String binPath = Environment.getRootDirectory().getPath().trim() + "/bin/su";
        String xbinPath = Environment.getRootDirectory().getPath().trim() + "/xbin/su";
        String sbinPath = Environment.getRootDirectory().getPath().trim() + "/sbin/su";
        
        File binUserFile = new File(binPath);
        File xbinUserFile = new File(xbinPath);
        File sbinUserFile = new File(sbinPath);

        if (binUserFile.exists() || xbinUserFile.exists() || sbinUserFile.exists())
            return true;
        else
            return false;
    }

    /**
     * True if any service of the package requires BIND_INPUT_METHOD, meaning it provides an input
     * method; an unknown package or any error gives false.
     */
    private static boolean isInputMethodApp(Context context, String packagename)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try
        {
            info = pm.getPackageInfo(packagename, PackageManager.GET_SERVICES);
            ServiceInfo[] ss = info.services;
            if (ss != null)
            {
                for (int j = 0; j < ss.length; j++)
                {
                    ServiceInfo s = ss[j];
                    if (s.permission != null && s.permission.equals(android.Manifest.permission.BIND_INPUT_METHOD))
                    {
                        return true;
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        catch (Exception e)
        {
            log.error("", e);
        }

        return false;
    }

    private static boolean isSystemPackageByPkgName(String pkgName, Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        int appFlags = 0;
        try
        {
            PackageInfo pi = packageManager.getPackageInfo(pkgName, 0);
            appFlags = pi.applicationInfo.flags;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        // An unknown package leaves appFlags at 0, so it counts as non-system.
        return ((appFlags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) ? false : true;
    }

    /**
     * System packages, input methods and any package whose name contains "selrorix" are never killed.
     */
    static boolean isKillPackage(Context context, String pkgName)
    {
        if (isSystemPackageByPkgName(pkgName, context) || isInputMethodApp(context, pkgName) || getWhite(pkgName))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    static String getPercent()
    {
        
        long freeMem = getAvailMem(ApplicationStatus.getContext());
        long totalMem = getTotalMemory();
        // Integer division truncates: 524288000 free of 1048576000 total gives "50".
        long percent = freeMem * 100 / totalMem;
        return String.valueOf(percent);
    }

    private static boolean getWhite (String pkgName)
    {
         
         //白名单
         if(pkgName.contains("selrorix"))
         {
             return true;
         }
         return false;
    }
}
