/*
 * Rebuilds an action from a parcel by reading its leading type tag and dispatching to a reader for
 * that type. Scalar types then read one string and parse it. Maps and arrays read an entry count
 * followed by nested parcelables, while NULL and UNDEFINE read nothing more.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrovel.common.utils.string.StringUtils;

class ParcelDDActionCreator implements Parcelable.Creator<ParcelDDAction> {
	@Override
	public ParcelDDAction createFromParcel(Parcel source) {
		int type = source.readInt();
		ParcelDDAction action = null;

		switch (type) {
		case ActionType.STRING:
			action = this.createStringAction(source);
			break;
		case ActionType.LONG:
			action = this.createLongAction(source);
			break;
		case ActionType.INTEGER:
			action = this.createIntegerAction(source);
			break;
		case ActionType.DOUBLE:
			action = this.createDoubleAction(source);
			break;
		case ActionType.BOOLEAN:
			action = this.createBooleanAction(source);
			break;
		case ActionType.ARRAY:
			action = this.createActionArrayFromParcel(source);
			break;
		case ActionType.MAP:
			action = this.createActionMapFromParcel(source);
			break;
		case ActionType.UNDEFINE:
			action = this.createUndefineAction();
			break;
		case ActionType.NULL:
			action = this.createNullAction();
			break;
		default:
			// An unknown tag yields an empty StringAction and consumes nothing past the tag.
			action = new StringAction();
		}

		return action;
	}

	@Override
	public ParcelDDAction[] newArray(int size) {
		return new StringAction[size];
	}

	/**
	 * The numeric readers parse the string with StringUtils, passing -1 as the default argument,
	 * and wrap the result in a new action.
	 */
	private IntegerAction createIntegerAction(Parcel source) {
		int value = StringUtils.parseInt(source.readString(), -1);
		return new IntegerAction(value);
	}

	private LongAction createLongAction(Parcel source) {
		long value = StringUtils.parseLong(source.readString(), -1);
		return new LongAction(value);
	}

	private BooleanAction createBooleanAction(Parcel source) {
		boolean value = Boolean.parseBoolean(source.readString());
		return new BooleanAction(value);
	}
	
	private NullAction createNullAction(){
		return new NullAction();
	}
	
	private UndefineAction createUndefineAction(){
		return new UndefineAction();
	}

	private StringAction createStringAction(Parcel source) {
		return new StringAction(source.readString());
	}

	private DoubleAction createDoubleAction(Parcel source) {
		double value = StringUtils.parseDouble(source.readString(), -1);
		return new DoubleAction(value);
	}

	/**
	 * Reads the count, then that many pairs of key and nested parcelable, the order
	 * ActionMap.writeToParcel emits. Each pair goes through put, so the keys are ordered as they
	 * arrive.
	 */
	private ActionMap createActionMapFromParcel(Parcel source) {

		ActionMap am = new ActionMap();

		int size = source.readInt();
		for (int i = 0; i < size; i++) {
			String key = source.readString();
			ParcelDDAction action = (ParcelDDAction) source.readParcelable(ActionMap.class.getClassLoader());
			am.put(key, action);
		}

		return am;
	}

	/**
	 * Mirrors ActionArray.writeToParcel: a count followed by that many nested parcelables, each
	 * loaded with ActionMap's class loader.
	 */
	private ActionArray createActionArrayFromParcel(Parcel source) {
		int size = source.readInt();
		ActionArray actionArray = new ActionArray();
		for (int i = 0; i < size; i++) {
			ParcelDDAction ddaction = (ParcelDDAction) source.readParcelable(ActionMap.class.getClassLoader());
			actionArray.add(ddaction);
		}
		return actionArray;
	}

}
