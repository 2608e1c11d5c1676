/*
 * Finds and loads native libraries by wallpaper kind and CPU ABI, and checks whether the installed
 * copy is new enough. getSoDirPath combines the kind from getSoType with getCpuAbi into a relative
 * directory. loadLibrary and isExist both work under that directory: one loads the .so, the other
 * reads version.xml.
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

public class LibsoLoadProvider{

    private static ILogger log = LoggerFactory
            .getLogger(LibsoLoadProvider.class);
	public enum DOWNLOAD_TYPE {
		RES,SO
	}
	public static enum SoType{
		so_2d("libso_2d"),so_3d("libso_3d");
		
		private String name;

		private SoType(String name){
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}
	private  static String download_id = "";
	private  static DOWNLOAD_TYPE download_type = DOWNLOAD_TYPE.RES;
	public static String getDownload_id() {
		return download_id;
	}
	
	public static void setDownload_id(String download_id) {
		LibsoLoadProvider.download_id = download_id;
	}
	public static DOWNLOAD_TYPE getDownload_type() {
		return download_type;
	}
	public static void setDownload_type(DOWNLOAD_TYPE download_type) {
		LibsoLoadProvider.download_type = download_type;
	}
	 
	 private static LibsoLoadProvider provider = null;
	 public static LibsoLoadProvider getProvider(){
		 if(provider == null){
			 provider = new LibsoLoadProvider();
		 }
		 return provider;
	 }
	
	/**
	 * Any other type, null included, yields so_2d.
	 */
	public SoType getSoType(String type){
		SoType sotype = SoType.so_2d;
		if(EnumUtil.WallpaperType.selrorix_3d_wallpaper.getValue().equals(type)){
			sotype = SoType.so_3d;
		}
		return sotype;
	}
	
	/**
	 * Example: so_3d gives "libso_3d", each underscore becomes a slash, and the ABI is appended,
	 * giving "libso/3d/armeabi-v7a" in lower case.
	 */
	public String getSoDirPath(SoType sotype){
		return (sotype.getName().replace("_", "/")+"/"+getCpuAbi()).toLowerCase(Locale.CHINA);
	}
	
	public void loadLibrary(SoType sotype,String soname){
		// Loads the local file by absolute path when it exists; otherwise System.loadLibrary looks
		// up lib<soname>.so in the app's own native library path.
		String path1 = getSoDirPath(sotype) + "/lib"+soname+".so";
	    String path = PathUtils.getLocalPath(path1);
	    boolean isExist = FileUtils.isFileExist(path);
	    LoggerFactory.getLogger(getClass()).info("loadLibrary name:{} path:{} exist:{}",soname,path,isExist);
	    if(isExist ){
	        System.load(path);
	    } else {
            System.loadLibrary(soname);
	    }
	}

	public String getCpuAbi() {
		String _abi1 = android.os.Build.CPU_ABI;
		String _abi2 = android.os.Build.CPU_ABI2;
		LoggerFactory.getLogger(getClass()).info("getCpuAbi {} {}",_abi1,_abi2);
		// ABI names starting with armeabi collapse to armeabi-v7a or armeabi. Any other CPU_ABI is
		// kept, then CPU_ABI2, else empty, so "x86" stays "x86".
		String abi = "";
		if ("armeabi-v7a".equalsIgnoreCase(_abi1)) {
			abi = "armeabi-v7a";
		}else if ("armeabi".equalsIgnoreCase(_abi1)
				|| (_abi1 != null && _abi1.toLowerCase(Locale.CHINA).startsWith("armeabi"))) {
			abi = "armeabi";
		} else {
			if (!StringUtils.isEmpty(_abi1)) {
				abi = _abi1;
			} else {
				if (!StringUtils.isEmpty(_abi2)) {
					abi = _abi2;
				}
			}
		}
		return abi;
	}
	
	public boolean isExist(SoType sotype, String needVersion){
		// A disabled download function or a null type counts as present.
		if(!Function.libso_download.isEnable()){
			log.debug("function libso_download is not enable");
			return true;
		}
		if(sotype == null){
			log.debug("so type is null");
			return true;
		}
		
		// needVersion lists abi,version pairs split by semicolons, and the first pair whose ABI
		// matches exactly sets the need. For example, "armeabi-v7a,12;x86,9" gives 12 on
		// armeabi-v7a; with no match the need stays 0.
		long versionNeed = 0;
		long versionExist = -1; 
		if(needVersion != null){
			String cpuAbi = LibsoLoadProvider.getProvider().getCpuAbi();
			String[] versions = needVersion.split(";");
			for(String version : versions){
				String[] cpuAbis = version.split(",");
					if(cpuAbis.length == 2){
						if(cpuAbi.equals(cpuAbis[0])){
							versionNeed = StringUtils.parseLong(cpuAbis[1],versionNeed);
							break;
						}
					}
			}
		
		}
		
		// read the installed so version from version.xml
		try {
			String path = LibsoLoadProvider.getProvider().getSoDirPath(sotype)+"/version.xml";
			byte[] bs = PhoneFileUtils.readFile(path);
			if(bs != null && bs.length > 0){
				String xml = new String(bs);
				UnknownData data = (UnknownData)DataHelper.getHelper().parserXML(xml);
				Object version = data.getProperty("version");
				if(version != null){
					versionExist = StringUtils.parseLong(version.toString(), versionExist);
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		LoggerFactory.getLogger(getClass()).debug("needVersion:{} versionNeed:{} versionExist:{}",
				needVersion,versionNeed,versionExist);
		// A missing or versionless version.xml leaves -1, which fails even a need of 0.
		return versionExist >= versionNeed;
	}
	
}
