/*
 * Shared base for the statistics reporters. It keeps an optional start and finish callback, asks
 * the server for permission by sending an empty request, and formats each record as a single XML
 * item element. The protected createXml stamps the current time and the application's soft and
 * file versions, then hands off to the private overload, which writes every attribute and closes
 * the tag.
 */
package com.fenrovel.component.stat.old;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.component.stat.old.exception.UnrecoverableException;
import com.fenrovel.component.stat.old.http.HttpRunnable;
import com.fenrovel.xml.packet.ParallelPacket;

abstract class AbstractIUAData implements IUAData{
	
	private UaCallBack callback = null;
	@Override
	public void regCallBack(UaCallBack callback) {
		this.callback = callback;
		
	}
	
	protected boolean getServerPermit() throws UnrecoverableException{
		boolean permit = false;
		// The boolean result of sending null is taken as the permission; exceptions thrown by the
		// send propagate to the caller.
		permit = HttpRunnable.send(null);
		return permit;
	}
	
	protected String createXml(String key, String value, String id, String sequence_id){
		String file = ApplicationStatus.getInstance().getFileVersion()+"";
		return createXml(System.currentTimeMillis(), key, value, id, sequence_id, ApplicationStatus.getInstance().getSoftVersion(), file);
	}
	
	private String createXml(long time, String key, String value, String id, String sequence_id, String soft , String file){
		ParallelPacket packet = new ParallelPacket();
		
		packet.appendTag("item");		
		packet.appendAttribute("key", key);
		packet.appendAttribute("id", id);
		packet.appendAttribute("value", value);
		packet.appendAttribute("sequence_id", sequence_id);
		
		packet.appendAttribute("time",Long.valueOf(time));
		packet.appendAttribute("soft",soft);
		packet.appendAttribute("file",file);
		packet.closeCurrentTag();
		
		return packet.toXml();
	}
	
	/**
	 * Both notifications do nothing when no callback has been registered.
	 */
	protected void onStart(){
		if(callback != null) callback.onStart();
	}
	
	protected void onFinish(){
		if(callback != null)callback.onFinish();
	}
	
}
