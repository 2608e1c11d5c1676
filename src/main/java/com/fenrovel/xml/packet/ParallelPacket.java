/*
 * Builds XML fragments on BasePacket with softer rules: null values, texts and closed-text tags
 * are skipped, and order errors in attributes and closed text tags surface as RuntimeException.
 */
package com.fenrovel.xml.packet;

import com.fenrovel.xml.packet.exception.IQBufferException;

import java.util.Stack;

/**
 * <p>xml片段管理类</p>
 * <p>只能拼装开放并行的片段</p>
 */
public class ParallelPacket extends BasePacket {

	public ParallelPacket() {
		super(null);
	}

	public ParallelPacket(boolean easyformat) {
		super(null, null, easyformat);
	}

	public void appendAttribute(String key, Object value) {
		if (value != null) {
			appendAttribute(key, value.toString());
		}
	}

	@Override
	public void appendAttribute(String key, String value) {
		// A null value is dropped silently; an attribute after text, after a closed tag or before
		// any tag (the initial status is 3) is rethrown unchecked.
		if (value != null) {
			try {
				super.appendAttribute(key, value);
			} catch (IQBufferException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void appendText(String text) throws IQBufferException {
		if (text != null) {
			super.appendText(text);
		}
	}

	@Override
	public void appendClosedTextTag(String tag, String text) {
		if (tag != null && text != null) {
			try {
				super.appendClosedTextTag(tag, text);
			} catch (IQBufferException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public ParallelPacket copy() {
		// New buffers and a restacked copy keep the two packets independent; pushing bottom to top
		// keeps closing order, and a finished status 4 carries over.
		ParallelPacket packet=new ParallelPacket();
		packet.format=this.format;
		packet.root=root;
		packet.tagStatus=this.tagStatus;
		if (formatBuffer != null) {
			packet.formatBuffer = new StringBuilder(this.formatBuffer);
		}
		if (this.packetBuffer != null) {
			packet.packetBuffer = new StringBuilder(this.packetBuffer);
		}
		packet.tags = new Stack<String>();
		for(String t:tags){
			packet.tags.push(t);
		}
		return packet;
	}
 
}
