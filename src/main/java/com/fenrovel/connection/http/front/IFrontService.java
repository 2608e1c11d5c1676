/*
 * Declares how callers get server, statistic and UA address lists for a front service type, and
 * how they change its server count and front address.
 */
package com.fenrovel.connection.http.front;

import com.fenrovel.common.utils.Cross;

public interface IFrontService extends Cross{
	static final int FRONT_VERSION = 4;
	
	enum FrontServiceType{
		server,download
	}
	
	String [] getAddress();
	String [] getStatisticAddress();
	
	public void setNum(int num);
	public void setServer(String address);

	String[] getUAAddress();
	
}
