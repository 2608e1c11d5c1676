/*
 * Parcelable layer between DDAction and the concrete actions; the shared CREATOR reads the type
 * tag first and then builds the matching subclass.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcelable;

public abstract class ParcelDDAction extends DDAction implements Parcelable{
	
	protected ParcelDDAction(int type) {
		super(type);
	}

	public static final Parcelable.Creator<ParcelDDAction> CREATOR = new ParcelDDActionCreator();

}
