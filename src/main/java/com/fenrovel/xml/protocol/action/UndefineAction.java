package com.fenrovel.xml.protocol.action;

/**
 * Action tagged UNDEFINE whose text is always "undefine".
 */
public class UndefineAction extends StringAction{

	public UndefineAction() {
		super(ActionType.UNDEFINE, "undefine");
	}

}
