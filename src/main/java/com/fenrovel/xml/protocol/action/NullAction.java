/*
 * Action carrying only the NULL tag, built without any string value.
 */
package com.fenrovel.xml.protocol.action;

public class NullAction extends StringAction{

	public NullAction() {
		super(ActionType.NULL);
	}

}
