/*
 * Holds one XML segment whose root tag is opened on construction; copy builds a SegmentPacket with
 * the same root, then swaps in independent copies of its buffers and tag stack.
 */
package com.fenrovel.xml.packet;

import java.util.Stack;

/**
 * <p>xml片段管理类</p>
 * <p>只能拼装开放并行的片段</p>
 */
public class SegmentPacket extends BasePacket {

	public SegmentPacket(String root) {
		super(root);
	}

	@Override
	public SegmentPacket copy(){
		SegmentPacket packet=new SegmentPacket(root);
		packet.format=this.format;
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
