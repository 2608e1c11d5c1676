/*
 * Checked IOException subtype that the packet classes throw when an append breaks the tag order or
 * targets a finished packet.
 */
package com.fenrovel.xml.packet.exception;

import com.fenrovel.common.utils.Cross;

import java.io.IOException;

/**
 * xml数据包异常类，用于区分包的拼接异常和socket异常
 */
public class IQBufferException extends IOException implements Cross {

	private static final long serialVersionUID = 5688274878755654335L;

	public IQBufferException(String s) {
		super(s);
	}

	public IQBufferException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public IQBufferException(Throwable ex){
		super(ex);
	}

}
