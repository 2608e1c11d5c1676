package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Result of a third-party bind: how the account was bound and, on retrieve, the server's
 * credentials.
 */
public class UserPropertyData extends AbstractKnownData {

	/**
	 * bind: same account; login: no credentials returned; retrieve: another account's uid and password.
	 */
	public enum BindType {
		bind, login, retrieve
	}

	@DataField(columnName = "uid")
	private String uid = null;
	@DataField(columnName = "password")
	private String password = null;
	@DataField(columnName = "bindType")
	private BindType bindType = null;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setBindType(BindType bindType) {
		this.bindType = bindType;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.user_property;
	}

}
