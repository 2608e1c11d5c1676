package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

/**
 * An action holding one text value. The number and flag actions keep their value as text too,
 * under their own type tag.
 */
public class StringAction extends ParcelDDAction {

	private final String value;

	public StringAction() {
		this(ActionType.STRING, null);
	}

	public StringAction(String value) {
		this(ActionType.STRING, value);
	}

	protected StringAction(int type) {
		this(type, null);
	}

	protected StringAction(int type, String value) {
		super(type);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getStringValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The type tag, then the value for every type but UNDEFINE and NULL, as
	 * ParcelDDActionCreator reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		if (getType() != ActionType.UNDEFINE && getType() != ActionType.NULL) {
			dest.writeString(value);
		}
	}
}
