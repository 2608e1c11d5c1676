/*
 * Finds and loads native libraries that may have been downloaded into local storage, and checks
 * whether the version present meets what is needed. The directory is built from the library kind
 * and the device ABI, so getCpuAbi feeds both getSoDirPath and the version match in isExist. The
 * download id and type fields are static state with plain accessors and no other logic here.
 */
package com.fenrovel.component;

import android.os.Build;

import com.fenrovel.common.data.simple.DataHelper;
import com.fenrovel.common.data.simple.parent.UnknownData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.planting.utils.EnumUtil;

import java.util.Locale;

public class LibsoLoadHandler {
    private static ILogger log = LoggerFactory.getLogger(LibsoLoadHandler.class);
    /**
     * Created on the first getProvider call and then reused.
     */
    private static LibsoLoadHandler provider = null;
    private static String download_id = "";
    private static DOWNLOAD_TYPE download_type = DOWNLOAD_TYPE.RES;
    public static enum DOWNLOAD_TYPE{
        RES,SO
    }

    public static String getDownload_id() {
        return download_id;
    }

    public static void setDownload_id(String download_id) {
        LibsoLoadHandler.download_id = download_id;
    }

    public static DOWNLOAD_TYPE getDownload_type() {
        return download_type;
    }

    public static void setDownload_type(DOWNLOAD_TYPE download_type) {
        LibsoLoadHandler.download_type = download_type;
    }

    public static LibsoLoadHandler getProvider(){
        if(provider==null){
            provider = new LibsoLoadHandler();
        }
        return provider;
    }

    public static enum SoType {
        so_2d("libso_2d"),
        so_3d("libso_3d");
        private String name ;
        private SoType(String name){
            this.name = name ;
        }
        public String getName(){
            return name;
        }


    }


    /**
     * Only the 3D wallpaper type value maps to so_3d; every other string, null included, gives
     * so_2d.
     */
    public SoType getSoType(String type) {
        SoType soType = SoType.so_2d ;
        if(EnumUtil.WallpaperType.selrorix_3d_wallpaper.getValue().equals(type)){
            soType = SoType.so_3d;
        }
        return soType;
    }

    /**
     * Example: so_2d with ABI "armeabi-v7a" gives "libso_2d" becomes "libso/2d", then
     * "libso/2d/armeabi-v7a". Underscores in the ABI are turned into slashes as well.
     */
    public String getSoDirPath(SoType soType) {
        String path = soType.getName().replace("_", "/") + "/" + getCpuAbi();
        return path.toLowerCase(Locale.CHINA);
    }

    public void loadLibrary(SoType soType, String libname) {
        // Example: libname "foo" gives the local path for ".../lib" + "foo" + ".so".
        String libpath = PathUtils.getLocalPath(getSoDirPath(soType) + "/lib" + libname + ".so");
        boolean exist = FileUtils.isFileExist(libpath);
        LoggerFactory.getLogger(getClass()).info("loadLibrary name:{} path:{} exist:{}", libname, libpath, exist);

        // A downloaded copy is loaded by its absolute path; without one, the system looks for the
        // library in the app's bundled native libraries.
        if (exist) {
            System.load(libpath);
        } else {
            System.loadLibrary(libname);
        }
    }

    public String getCpuAbi() {
        String cpu = Build.CPU_ABI;
        String cpu2 = Build.CPU_ABI2;
        LoggerFactory.getLogger(getClass()).info("getCpuAbi {} {}", cpu, cpu2);

        // The match ignores case, so "ARMEABI-V7A" is returned as "armeabi-v7a".
        if ("armeabi-v7a".equalsIgnoreCase(cpu)) {
            cpu = "armeabi-v7a";
        } else if ("armeabi".equalsIgnoreCase(cpu) || (cpu != null && cpu.toLowerCase(Locale.CHINA).startsWith("armeabi"))) {
            cpu = "armeabi";
        } else {
            // 其它架构沿用 CPU_ABI，为空时取 CPU_ABI2
            if (StringUtils.isEmpty(cpu)) {
                if (!StringUtils.isEmpty(cpu2)) {
                    cpu = cpu2;
                } else {
                    cpu = "";
                }
            }
        }
        // A non-empty ABI of another kind, such as "x86", is returned unchanged. The result is ""
        // only when both CPU_ABI and CPU_ABI2 are empty.
        return cpu;

    }

    public boolean isExist(SoType type, String needLibsoVersion) {

        // A disabled download feature, or a null type, counts as present, so callers don't wait
        // for a download.
        if (!Function.libso_download.isEnable()) {
            log.debug("function libso_download is not enable");
            return true;
        }

        if (type == null) {
            log.debug("so type is null");
            return true;
        }

        // These defaults make a missing or unreadable version.xml fail: -1 >= 0 is false.
        long versionNeed = 0;
        long versionExist = -1;

        if (needLibsoVersion != null) {// 如果一个versionxml需求的so有版本且不为空，则需要执行一下代码。否则，只要so存在即可。
            String cpu = LibsoLoadHandler.getProvider().getCpuAbi();
            // Format is "abi,version" pairs joined by ";". Example: "armeabi-v7a,5;x86,3" on an
            // armeabi-v7a device sets versionNeed to 5. With no matching ABI it stays 0, so any
            // readable version passes.
            String[] temps = needLibsoVersion.split(";");
            for (String temp : temps) {
                String[] cpuVer = temp.split(",");
                if (cpuVer.length == 2 && cpu.equals(cpuVer[0])) {
                    // The current value is passed as the fallback for text that can't be parsed.
                    versionNeed = StringUtils.parseLong(cpuVer[1], versionNeed);
                    break;
                }
            }
        }

        // Any failure while reading or parsing is logged and leaves versionExist at -1.
        try {
            String versionPath = LibsoLoadHandler.getProvider().getSoDirPath(type) + "/version.xml";
            byte[] fileBytes = PhoneFileUtils.readFile(versionPath);
            if (!(fileBytes == null || fileBytes.length <= 0)) {
                UnknownData data = (UnknownData) DataHelper.getHelper().parserXML(new String(fileBytes));
                Object version = data.getProperty("version");
                if (version != null) {
                    versionExist = StringUtils.parseLong(version.toString(), versionExist);
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }

        LoggerFactory.getLogger(getClass()).debug("needVersion:{} versionNeed:{} versionExist:{}", needLibsoVersion, versionNeed, versionExist);

        return versionExist >= versionNeed;// so版本大于等于需求版本时，返回true。否则返回false。
    }

}
