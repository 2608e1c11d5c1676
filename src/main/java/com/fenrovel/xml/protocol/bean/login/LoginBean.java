/*
 * Plain holder for one login attempt: the credentials and app sent, the jid and address, whether a
 * bind took place, and whether the login succeeded and when. Setters and getters only copy fields,
 * except the binded-app map, which is created lazily by addBindedApp.
 */
package com.fenrovel.xml.protocol.bean.login;

import java.util.HashMap;
import java.util.Map;

public class LoginBean {
	private String		uid;

	private String		password;

	private String		app;

	private String		appType;

	private String		jid;

	private String		address;

	private boolean		bind			= false;
	/**
	 * Stays null until the first addBindedApp call, so getBindedApp returns null, not an empty
	 * map, when nothing was added.
	 */
	private Map<String,String> bindedApp = null;
	
	private boolean 	successful 		= false;
	
	private long loginTime;
	

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	/**
	 * Keyed by address, so adding the same address twice keeps only the last app, as HashMap.put
	 * replaces the value.
	 */
	public void addBindedApp(String address,String app) {
		if(bindedApp==null){
			bindedApp = new HashMap<String,String>();
		}
		bindedApp.put(address, app);
	}
	
	
	public Map<String, String> getBindedApp() {
		return bindedApp;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}
