package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One pushed message; type and time (milliseconds, as text) mark it finished in PushMessageDatabase.
 */
public class PushMessageData extends AbstractKnownData {

	@DataField(columnName = "type")
	private String type = null;
	@DataField(columnName = "time")
	private String time = null;

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.push_message_data;
	}

}
