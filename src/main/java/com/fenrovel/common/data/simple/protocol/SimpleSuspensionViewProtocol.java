/*
 * Holds one on/off switch for the suspension view, under the push domain, method
 * simple:suspension:view and version 0. The switch is stored as the string "1" or "0" in the
 * enable column, while the public accessors use boolean.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleSuspensionViewProtocol extends AbstractSimpleProtocol{
	@DataField(columnName = "enable")
	private String enable;

	/**
	 * Defaults to "1", so a new instance reports enabled.
	 */
	public SimpleSuspensionViewProtocol() {
		this.enable = "1";
	}

	@Override
	public String getDomain() {
		return "push";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:push";
	}

	@Override
	public String getMethod() {
		return "simple:suspension:view";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_suspension_view_protocol;
	}


	/**
	 * Any value other than exactly "1", including null, reads as false.
	 */
	public boolean isEnable() {
		return "1".equals(enable);
	}

	/**
	 * Only "1" or "0" is ever written through this setter.
	 */
	public void setEnable(boolean enable) {
		if(enable){
			this.enable = "1";
		}else{
			this.enable = "0";
		}
	}

}
