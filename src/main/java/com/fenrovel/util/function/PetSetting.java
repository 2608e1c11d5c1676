/*
 * Reads and writes app settings through static calls. The sound and background-update flags are
 * stored as strings under the "netinfo" section of ApplicationStatus, while arbitrary keys go to
 * DefinedKeyPreferences, with each read and write logged.
 */
package com.fenrovel.util.function;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.DefinedKeyPreferences;

public class PetSetting {
	
	private static ILogger log = LoggerFactory.getLogger(PetSetting.class);

	/**
	 * 是否开启声音
	 */
	public static void setEnableSound(boolean state) {
		ApplicationStatus.getInstance().setValueByKey("netinfo", "enablesound", String.valueOf(state));
	}
	
	/**
	 * A missing value counts as enabled; otherwise only a case-insensitive "true" yields true.
	 */
	public static boolean getEnableSound(){
		String state = ApplicationStatus.getInstance().getValueByKey("netinfo", "enablesound");
		if(state == null){
			return true;
		}
		try {
			return Boolean.parseBoolean(state);
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 设置是否开启后台自动升级。
	 */
	public static void setAutoUpdateState(String state){
		ApplicationStatus.getInstance().setValueByKey("netinfo", "bkgrdupdate", state);
	}
	
	/**
	 * Returns the stored string unparsed, defaulting to "false" when nothing was saved.
	 */
	public static String getAutoUpdateState(){
		String update = ApplicationStatus.getInstance().getValueByKey("netinfo", "bkgrdupdate");
		return update == null ? "false" : update;
	}
	
	public static void setDefinedKey(String key, String value){
		DefinedKeyPreferences.getInstance().putString(key, value);
		log.info("setDefinedKey key=" + key + " value=" + value);
	}
	
	/**
	 * Returns null for an unknown key.
	 */
	public static String getDefinedKey(String key){
		String  result = DefinedKeyPreferences.getInstance().getString(key, null);
		log.info("getDefinedKey key=" + key + " value=" + result);
		return result;
	}

}
