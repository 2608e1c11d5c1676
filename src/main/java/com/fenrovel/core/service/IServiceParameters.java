package com.fenrovel.core.service;

import com.fenrovel.common.utils.Cross;

/**
 * 
 * service业务参数
 */
public interface IServiceParameters extends Cross {

	/**
	 * service parameter type
	 */
	public enum ServiceType {
		/**
		 * Constant names are kept as spelled, perference included, so code matching on them must
		 * use that spelling.
		 */
		connection, document, database, perference
	}

	/**
	 * get service type
	 */
	public ServiceType getServiceType();

	/**
	 * add parameters
	 */
	public void addParameter(String key, String value);

	/**
	 * obtain parameter by key
	 */
	public String getValueByKey(String key);
}
