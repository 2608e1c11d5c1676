/*
 * Uploads user properties under the finance domain, method simple:upload:user:property and version
 * 0. It holds a type string, a result string and a string-to-string map. The map is created empty
 * in the constructor and has no setter, so entries are added through the reference from getMap.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class SimpleUploadUserPropertyProtocol extends AbstractSimpleProtocol{
	@DataField(columnName = "type")
	private String type;
	
	@DataField(columnName = "result")
	private String result;

	@DataField(columnName = "map")
	private Map<String,String> map;
	
	public String getType() {
		return type;
	}
	
	/**
	 * Only the map is initialised here; type and result start as null.
	 */
	public SimpleUploadUserPropertyProtocol(){
		map = new HashMap<String, String>();
	}
	
	
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the held map, not a copy, so puts by the caller change this object.
	 */
	public Map<String, String> getMap() {
		return map;
	}



	@Override
	public String getDomain() {
		return "finance";
	}



	@Override
	public String getXmlns() {
		return "jabber:iq:finance";
	}



	@Override
	public String getMethod() {
		return "simple:upload:user:property";
	}



	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_upload_user_property;
	}



	@Override
	public int getVersion() {
		return 0;
	}
	
	
}
