/*
 * Builds a jabber message packet whose toXml writes the type attribute unless it is normal, then a
 * closed body element, then the "x" extension segment or the raw child string. Once finished,
 * toXml returns the root's XML without appending anything again.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.exception.IQBufferException;

/**
 * Message数据包
 */
public class MessagePacket extends AbstractBroadcastPacket {

	private static ILogger log = LoggerFactory.getLogger(MessagePacket.class);

	public static IdGenerator idFactory = new IdGenerator();

	/**
	 * message 正文标签
	 */
	public static final String TAG_BODY = "body";

	/**
	 * message 扩展标签
	 */
	public static final String TAG_EXTEND = "x";

	public enum MessageType {
		normal, // 一般类型
		chat, // 聊天
		groupchat, // 群
		headline, // 即时性
		error
		// 错误类型
	}

	/**
	 * 消息类型
	 */
	private MessageType type;

	/**
	 * 消息体
	 */
	private String body;

	/**
	 * Public construction defaults the type to normal, which toXml leaves out of the output; the
	 * private copy constructor leaves it for copy to set.
	 */
	public MessagePacket(String from, String to) {
		super(PacketType.message.name());
		type = MessageType.normal;
		this.from = from;
		this.to = to;
	}

	/**
	 * for copy
	 */
	private MessagePacket() {
		super(PacketType.message.name());
	}

	/**
	 * 复制字段到目标对象
	 * @param td 目标对象
	 */
	protected void copy(MessagePacket td) {
		// Inherited state is copied first, then the message type and body.
		super.copy(td);
		td.type = this.type;
		td.body = this.body;
	}

	@Override
	public MessagePacket copy() {
		MessagePacket msg = new MessagePacket();
		copy(msg);
		return msg;
	}

	@Override
	public String toXml() {
		if (isFinished()) {
			return root.toXml();
		} else {
			super.doXml();
			if (type != MessageType.normal) {
				try {
					root.appendAttribute("type", type.name());
				} catch (IQBufferException e) {
					log.error("", e);
				}
			}
			// A null body writes no body element; any other value, the empty string included, goes
			// through appendClosedTextTag.
			if (body != null) {
				try {
					root.appendClosedTextTag(TAG_BODY, body);
				} catch (IQBufferException e) {
					log.error("", e);
				}
			}
			if (!this.appendSegment()) {
				if (!StringUtils.isEmpty(child)) {
					try {
						this.root.appendSegment(child);
					} catch (IQBufferException e) {
						log.error("", e);
					}
				}
			}
			return root.toXml();
		}
	}

	public MessageType getType() {
		return type;
	}

	/**
	 * Unknown names are logged and the previous type stays.
	 */
	public void setType(String type) {
		try {
			this.type = MessageType.valueOf(type);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * @param type the type to set
	 */
	public void setType(MessageType type) {
		this.type = type;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String getExtendTag() {
		return TAG_EXTEND;
	}

}
