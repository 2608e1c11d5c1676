/*
 * Plain holder for the uid and password of a registration.
 */
package com.fenrovel.xml.protocol.bean.login;

public class RegisterBean {
	private String	uid;

	private String	password;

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
}
