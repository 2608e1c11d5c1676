/*
 * Base for XML packets that carry from, to, id and child values, a root SegmentPacket parsed from
 * the given text, and a separate body segment. Subclasses call doXml to write the from, to and id
 * attributes onto root, and appendSegment to place the body inside it; both do nothing once root
 * reports it is finished. Every packet draws IDs from one static IdGenerator, so all instances
 * share its prefix and counter.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.SegmentPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;

public abstract class JabberPacket {
	private static ILogger logger = LoggerFactory.getLogger(JabberPacket.class);
	public static IdGenerator idFactory = new IdGenerator();

	protected String child;
	protected String from;
	protected String to;
	protected String id;
	private String idPrefix;
	protected SegmentPacket root;
	protected IPacket segment;

	/**
	 * root stays null when the text is null or empty, and isFinished then reports false.
	 */
	public JabberPacket(String packet) {
		if (!StringUtils.isEmpty(packet)) {
			root = new SegmentPacket(packet);
		}
	}

	public String nextID() {
		return idFactory.nextId();
	}

	/**
	 * Copies the fields into d, giving root and segment their own copies; idPrefix is not carried
	 * over.
	 */
	protected void copy(JabberPacket d) {
		d.from = from;
		d.to = to;
		d.id = id;
		d.child = child;
		if (root != null) {
			d.root = root.copy();
		}
		if (segment != null) {
			d.segment = segment.copy();
		}
	}

	public String getIdPrefix() {
		return idPrefix;
	}

	/**
	 * @param idPrefix
	 *        要设置的 idPrefix
	 */
	public void setIdPrefix(String idPrefix) {
		this.idPrefix = idPrefix;
	}

	/**
	 * @return id
	 */
	public String getId() {
		// The id is fixed on the first call, so setIdPrefix has no effect afterwards; prefix "msg"
		// yields "msg-" followed by a generated ID.
		if (id == null) {
			if (idPrefix != null) {
				id = idPrefix + "-" + this.nextID();
			} else {
				id = this.nextID();
			}
		}
		return id;
	}

	/**
	 * @param id
	 *        要设置的 id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param to
	 *        要设置的 to
	 */
	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * @return 判断报文是否完成
	 */
	public boolean isFinished() {
		if (root == null) {
			return false;
		}
		return root.isFinished();
	}

	/**
	 * Each attribute failure is logged and the remaining attributes are still written; the id
	 * attribute is always added, generating an ID if none is set.
	 */
	protected void doXml() {
		if (this.isFinished()) {
			return;
		}

		if (from != null) {
			try {
				root.appendAttribute("from", from);
			} catch (IQBufferException e) {
				logger.error("", e);
			}
		}
		if (to != null) {
			try {
				root.appendAttribute("to", to);
			} catch (IQBufferException e) {
				logger.error("", e);
			}
		}
		try {
			root.appendAttribute("id", getId());
		} catch (IQBufferException e) {
			logger.error("", e);
		}
	}

	/**
	 * Returns true whenever a segment exists and was handed to root, even if that append threw and
	 * was only logged.
	 */
	protected boolean appendSegment() {
		if (this.isFinished()) {
			return false;
		}
		if (segment != null) {
			try {
				root.appendSegment(segment);
			} catch (IQBufferException e) {
				logger.error("", e);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * @return the segment
	 */
	public IPacket getSegment() {
		return segment;
	}

	/**
	 * @param segment
	 *        the segment to set
	 */
	public void setSegment(SegmentPacket segment) {
		this.segment = segment;
	}

	/**
	 * @return to
	 */
	public String getTo() {
		return to;
	}

	/**
	 * @param from
	 *        要设置的 from
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @return child
	 */
	public String getChild() {
		return child;
	}

	/**
	 * @param child
	 *        要设置的 child
	 */
	public void setChild(String child) {
		this.child = child;
	}

	@Override
	public abstract String toString();

	/**
	 * The first segment becomes the body itself; any later ones are appended into it.
	 */
	public void appendSegment(IPacket segment) throws IQBufferException {
		if (this.segment == null) {
			this.segment = segment;
		} else {
			this.segment.appendSegment(segment);
		}
	}

	public void appendSegment(String segment) throws IQBufferException {
		if (this.segment == null) {
			// A string segment needs a container, so an empty SegmentPacket is created on first
			// use.
			this.segment = new SegmentPacket(null);
		}
		this.segment.appendSegment(segment);
	}
}
