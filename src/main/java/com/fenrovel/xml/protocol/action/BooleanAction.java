/*
 * Boolean action stored as the text true or false and read back with Boolean.parseBoolean.
 */
package com.fenrovel.xml.protocol.action;

public class BooleanAction extends StringAction{

	public BooleanAction(boolean value) {
		super(ActionType.BOOLEAN, String.valueOf(value));
	}
	
	
	public boolean getBooleanValue(){
		return Boolean.parseBoolean(getValue());
	}

}
