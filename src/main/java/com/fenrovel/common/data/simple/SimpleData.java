/*
 * Property bag that DataHelper reads and writes: a type name, a version, and named values
 * enumerated through keySet.
 */
package com.fenrovel.common.data.simple;

import java.util.Set;

public interface SimpleData {

	public String getData_name();
	
	public void setData(String data_name);
	
	public int getData_version();
	
	public Object getProperty(String key);
	
	/**
	 * DataHelper.setValueByKey passes this result straight back for plain keys.
	 */
	public boolean putProperty(String key,Object value);
	
	public boolean copyData(SimpleData data);
	
	public Set<String> keySet();
	
}
