/*
 * Shared base for the content records below. It keeps a read status as an int, and declares
 * abstract string accessors that each subclass backs with its own fields: time_type, time_start,
 * time_end, sequence, network, id and enabled.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;

public abstract class AbstractContentData extends AbstractKnownData {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * True only when status equals Status.readed's ordinal, 1. The default status of 0 matches
	 * init, so reordering the enum would change how stored ints are read.
	 */
	public boolean isReaded() {
		return status == Status.readed.ordinal();
	}

	public abstract void setTime_type(String time_type);

	public abstract String getTime_type();

	public abstract void setTime_start(String time_start);

	public abstract String getTime_start();

	public abstract void setTime_end(String time_end);

	public abstract String getTime_end();

	public abstract void setSequence(String sequence);

	public abstract String getSequence();

	public abstract void setNetwork(String network);

	public abstract String getNetwork();

	public abstract void setId(String id);

	public abstract String getId();

	public abstract void setEnabled(String enabled);

	public abstract String getEnabled();

	public enum Status {
		init, readed;
	}

	public final static String TIME_TYPE_COMMON = "common";
	public final static String TIME_TYPE_TIMING = "timing";
}
