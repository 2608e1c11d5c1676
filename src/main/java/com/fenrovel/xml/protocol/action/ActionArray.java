/*
 * Ordered list of parcelable actions that forms the ARRAY node of an action tree. It is written as
 * its type tag, the element count and then each element as a parcelable, which is the layout
 * ParcelDDActionCreator reads back.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class ActionArray extends ParcelDDAction {

	private List<ParcelDDAction> values = new ArrayList<ParcelDDAction>();

	public ActionArray() {
		super(ActionType.ARRAY);
	}

	/**
	 * Returns a new array of the elements, or null when the list is empty, so callers must handle
	 * null rather than a zero-length array.
	 */
	public ParcelDDAction[] getValues() {
		return values != null && values.size() > 0 ? values.toArray(new ParcelDDAction[values.size()]) : null;

	}

	public int size() {
		return values.size();
	}

	public void add(ParcelDDAction action) {
		values.add(action);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeInt(size());
		for (ParcelDDAction action : values) {
			dest.writeParcelable(action, 0);
		}
	}

	@Override
	public String getStringValue() {
		return values.toString();
	}

}
