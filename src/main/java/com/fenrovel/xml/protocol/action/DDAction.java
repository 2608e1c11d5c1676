/*
 * Root of the action types, holding the ActionType tag that getType reports and that subclasses
 * may reset.
 */
package com.fenrovel.xml.protocol.action;

public abstract class DDAction implements IAction {
	
	private int type;
	
	protected DDAction(int type){
		this.type=type;
	}

	protected void setType(int type){
		this.type=type;
	}
	
	public int getType(){
		return type;
	}
	
}
