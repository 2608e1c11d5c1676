/*
 * Contract each action meets: an ActionType tag and a string rendering.
 */
package com.fenrovel.xml.protocol.action;

import com.fenrovel.common.utils.Cross;

public interface IAction extends Cross {
	public int getType();

	String getStringValue();
	
}
