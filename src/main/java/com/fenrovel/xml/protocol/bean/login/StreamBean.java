/*
 * Holds the values read from a stream header, such as the sid, domain and the auth, register, bind
 * and session entries, as plain strings.
 */
package com.fenrovel.xml.protocol.bean.login;

public class StreamBean {
	private String	sid;

	private String	domain;

	private String	dynamicDomain;

	private String	auth;

	private String	register;

	private String	bind;

	private String	session;

	private String	protocol;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Derives the value from domain on each call rather than from a setter, e.g. "a.b.c" gives
	 * ".b.c" and "host" with no dot gives ""; if domain is null the last derived value, at first
	 * null, is returned.
	 */
	public String getDynamicDomain() {
		if (domain != null) {
			dynamicDomain = domain.indexOf('.') >= 0 ? domain.substring(domain.indexOf('.')) : "";
		}
		return dynamicDomain;
	}


	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

}
