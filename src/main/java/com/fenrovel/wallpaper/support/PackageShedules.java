/*
 * Decides when each scheduled package kind may be sent again. The interval comes from the
 * "schedules" document through toTime. The last send time is stored in PetSetting under
 * "last_send_package_" plus the key. shouldSendPackage turns true once their sum lies in the past.
 * Callers record a send with saveSendTime, while resetSendTime stores "0" so the next check passes
 * for any interval shorter than the current time.
 */
package com.fenrovel.wallpaper.support;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.PetSetting;

public class PackageShedules {

	public static enum SheduleKey {
		wallpaper_list("wallpaper_list") , wallpaper_tag("wallpaper_tag");
		private String key;
		private SheduleKey(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	private ILogger log = LoggerFactory.getLogger(getClass());

	private static final String LAST_SEND_PRE = "last_send_package_";

	/**
	 * For example, a "2h" schedule with a last send at 1000 allows sending once now exceeds
	 * 7201000. An unparsable stored time counts as 0.
	 */
	public boolean shouldSendPackage(SheduleKey shedule) {
		long allOfShedule = getSheduleTime(shedule.getKey());
		long lastSendTime = StringUtils.parseLong(PetSetting.getDefinedKey(LAST_SEND_PRE + shedule.getKey()), 0L);
		long now = System.currentTimeMillis();
		boolean result = lastSendTime + allOfShedule < now;
		log.debug("key:" + shedule.getKey() + ",shedule:" + allOfShedule + ",lastSendTime:" + lastSendTime + ",now:" + now + ",result:" + result);
		return result;
	}

	public void saveSendTime(SheduleKey shedule) {
		PetSetting.setDefinedKey(LAST_SEND_PRE + shedule.getKey(), String.valueOf(System.currentTimeMillis()));
	}

	public void resetSendTime(SheduleKey shedule) {
		PetSetting.setDefinedKey(LAST_SEND_PRE + shedule.getKey(), "0");
	}

	/**
	 * Returns 0, not toTime's 6-hour default, when the document or key is missing; sending is then
	 * allowed as soon as any time has passed since the last send.
	 */
	private long getSheduleTime(String key) {
		SimpleData simpleData = ProviderFactory.getDocumentProvider().getDocumentData("schedules");
		long time = 0;
		if(null != simpleData){
			Object v = simpleData.getProperty(key);
			log.debug("shedule:" + key + ",value:" + v);
			if (null != v) {
				time = toTime(v.toString());
			}
		}else{
			log.debug("shedule is null");
		}
		return time;
	}

	/**
	 * Takes a number ending in h, m or s: "2h" gives 7200000 ms and "30m" gives 1800000 ms. An
	 * unparsable number gives 0, and any other suffix gives 6 hours. The products are computed in
	 * long.
	 */
	private long toTime(String times) {
		try {
			if (times.endsWith("h")) {
				int v = StringUtils.parseInt(times.substring(0, times.length() - 1), 0);
				return v * 60L * 60 * 1000;
			} else if (times.endsWith("m")) {
				int v = StringUtils.parseInt(times.substring(0, times.length() - 1), 0);
				return v * 60L * 1000;
			} else if (times.endsWith("s")) {
				int v = StringUtils.parseInt(times.substring(0, times.length() - 1), 0);
				return v * 1000L;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return 6 * 60 * 60 * 1000L;
	}

}
