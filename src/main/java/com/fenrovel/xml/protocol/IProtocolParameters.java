/*
 * Parameters handed to a protocol's segment builder, adding a key set and an emptiness check to
 * the service parameters.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.core.service.IServiceParameters;

import java.util.Set;

public interface IProtocolParameters extends IServiceParameters {

	public static String DEFAULT_PARAMETER = "default_parameter";

	public Set<String> getkeySet();

	/**
	 * 判断是否为空
	 * 
	 * @return 是返回true，否返回false
	 */
	public boolean isEmpty();

}
