/*
 * Reporter contract: queue records with append, then upload normal or important data.
 */
package com.fenrovel.component.stat.old;

import com.fenrovel.common.utils.Cross;

interface IUAData extends Cross{
	IUAData append(String key, String value, String id, String sequence_id);
	void regCallBack(UaCallBack callback);
	
	void sendUAData();
	
	void sendImportantUAData();
	
}
