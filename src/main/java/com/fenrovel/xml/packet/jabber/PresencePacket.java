/*
 * Builds a jabber presence packet: toXml adds an optional type attribute, a status element
 * carrying the show value's name, a priority element when priority is not negative, then the "c"
 * extension segment or the raw child string. Once finished, toXml returns the root's XML
 * unchanged.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.exception.IQBufferException;

/**
 * 基于jabber协议的presence包，存有扩展数据，使用segment管理
 */
public class PresencePacket extends AbstractBroadcastPacket {

	private static ILogger log = LoggerFactory.getLogger(PresencePacket.class);

	public static final String TAG_EXTEND = "c";

	public static final String TAG_PRIORIYT = "priority";

	/**
	 * presence子标签，状态标签
	 */
	public static final String TAG_STATUS = "status";

	public enum PresenceType {
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, probe, error
	}

	public enum PresenceShow {
		chat, // 好友聊天
		away, // 好友在但是离开
		xa, // 好友离桌
		dnd
		// 好友正处于忙碌状态
	}

	private PresenceType type;

	private PresenceShow show;

	/**
	 * -1 means unset; toXml writes priority only for values of 0 and up.
	 */
	private int priority = -1;

	/**
	 * for copy
	 */
	private PresencePacket() {
		super(PacketType.presence.name());
	}

	public PresencePacket(String from, String to) {
		super(PacketType.presence.name());
		this.from = from;
		this.to = to;
		// Both stay null, so a new presence packet writes neither a type attribute nor a status
		// element.
		this.type = null;
		this.show = null;
	}

	protected void copy(PresencePacket td) {
		// Inherited state is copied first, then type, show and priority.
		super.copy(td);
		td.type = this.type;
		td.show = this.show;
		td.priority = this.priority;
	}

	@Override
	public PresencePacket copy() {
		PresencePacket pm = new PresencePacket();
		this.copy(pm);
		return pm;
	}

	@Override
	public String toXml() {
		if (isFinished()) {
			return root.toXml();
		} else {
			super.doXml();
			if (type != null) {
				try {
					this.root.appendAttribute("type", type.name());
				} catch (IQBufferException e) {
					log.error("", e);
				}
			}
			if (show != null) {
				try {
					// The show constant is written under the status tag, so PresenceShow.away
					// produces <status>away</status>.
					this.root.appendClosedTextTag(TAG_STATUS, show.name());
				} catch (IQBufferException e) {
					log.error("", e);
				}
			}
			if (priority >= 0) {
				try {
					// Priority 5 writes <priority>5</priority>; the default -1 writes nothing.
					this.root.appendClosedTextTag(TAG_PRIORIYT, String.valueOf(priority));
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

	/**
	 * @return the show
	 */
	public PresenceShow getShow() {
		return show;
	}

	public void setType(String type) {
		try {
			this.type = PresenceType.valueOf(type);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * @param type the type to set
	 */
	public void setType(PresenceType type) {
		this.type = type;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPriority(String priority) {
		// Parsed with StringUtils.parseInt and 0 as its second argument; a resulting 0 is written,
		// unlike the -1 default.
		this.priority = StringUtils.parseInt(priority, 0);
	}

	@Override
	public String toString() {
		return this.toXml();
	}

	/**
	 * Unknown names are logged and the current show is kept.
	 */
	public void setShow(String show) {
		try {
			this.show = PresenceShow.valueOf(show);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	public PresenceType getType() {
		return type;
	}

	@Override
	public String getExtendTag() {
		return TAG_EXTEND;
	}

}
