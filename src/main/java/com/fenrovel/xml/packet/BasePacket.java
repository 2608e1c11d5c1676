package com.fenrovel.xml.packet;

import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.exception.IQBufferException;

import java.util.Stack;

/**
 * <p>操作数据包的基础类</p>
 * <p>潜在的限制：</p>
 * <p>1.遵循先进后出的拼接原则，如果数据结构不规范或者不遵循此原则，则不保证最终数据的正确性</p>
 * <p>2.标签、属性和文本会做xml转义，片段按原样拼接</p>
 * 
 * <p>this class is not synchronize, so in the multi threads, the xml structure might exists problem</p>
 */
class BasePacket implements IPacket {

	public static final char FORMAT_CHAR = ' ';

	/**
	 * <p>whether the packet is formated</p>
	 */
	protected boolean format = false;

	/**
	 * 标签拼接状态：
	 * 0:标签开放，仅拼接属性
	 * 1:拼接了文本，后面只能拼接标签
	 * 2:拼接了片段，后面只能拼接标签或片段
	 * 3:标签闭合，可以输出，后面只能拼接标签
	 * 4:可以输出，后面不能拼接任何内容
	 */
	protected byte tagStatus = 3;

	/**
	 * 根标签
	 */
	protected String root;

	/**
	 * the actual string builder for the packet
	 */
	protected StringBuilder packetBuffer;

	/**
	 * 标签操作集合
	 */
	protected Stack<String> tags;

	/**
	 * indentation used when the packet is formatted
	 */
	protected StringBuilder formatBuffer;

	/**
	 * for copy
	 */
	protected BasePacket() {

	}

	/**
	 * A requested declaration precedes the root tag. An empty root opens no tag, leaving status 3
	 * and an empty stack.
	 */
	private BasePacket(String root, boolean declare, StringBuilder format, boolean isFormat) {
		this.root = root;
		this.packetBuffer = new StringBuilder();
		this.tags = new Stack<String>();
		this.format = isFormat;
		if (isFormat) {
			if (format != null) {
				this
								.setFormatBuffer(format);
			} else {
				this
								.setFormatBuffer(new StringBuilder());
			}
		}
		if (declare) {
			appendDeclaration();
		}
		if (!StringUtils.isEmpty(root)) {
			appendTag(root);
		}
	}

	protected BasePacket(String root) {
		this(root, false, null, false);
	}

	/**
	 * Formatting is on only when a buffer is given; the buffer is kept by reference and changed as
	 * tags open and close.
	 */
	protected BasePacket(String root, StringBuilder formatBuffer) {
		this(root, false, formatBuffer, formatBuffer != null);
	}

	protected BasePacket(String root, boolean declaration) {
		this(root, declaration, null, false);
	}

	protected BasePacket(String root, StringBuilder formatBuffer, boolean isFormat) {
		this(root, false, formatBuffer, isFormat);
	}

	public void appendTag(String tag) {
		if (StringUtils.isEmpty(tag)) {
			throw new NullPointerException("Can't append an null tag");
		}
		if (!this.isFinished()) {
			// The '>' of an open start tag is deferred until something follows, so closeCurrentTag
			// can write '/>' instead.
			if (tagStatus == 0) {
				packetBuffer.append('>');
			}
			format(true);
			tag = EncodingUtils.escapeForXML(tag);
			packetBuffer.append('<').append(tag);
			// The escaped form is pushed, so the end tag matches the start tag as written.
			tags.push(tag);
			if (format) {
				formatBuffer.append(FORMAT_CHAR);
			}
			tagStatus = 0;
		}
	}

	public void appendAttribute(String key, String value) throws IQBufferException {
		if (tagStatus > 0 || StringUtils.isEmpty(key) || value == null) {
			throw new IQBufferException("Can't append an attribute behind a closed tag or a text(cdata) or null key(value)");
		} else if (isFinished()) {
			throw new IQBufferException("Can't operate a finished packet");
		}
		packetBuffer.append(' ');
		packetBuffer.append(EncodingUtils.escapeForXML(key));
		packetBuffer.append("=\"");
		packetBuffer.append(EncodingUtils.escapeForXML(value));
		packetBuffer.append('"');
	}

	public void appendText(String text) throws IQBufferException {
		if (text == null) {
			throw new NullPointerException("Can't append an null text");
		} else if (tagStatus > 0) {
			throw new IQBufferException("Can't append a text behind a closed tag or a text(cdata)");
		} else if (isFinished()) {
			throw new IQBufferException("Can't operate a finished packet");
		}
		packetBuffer.append('>');
		packetBuffer.append(EncodingUtils.escapeForXML(text));
		tagStatus = 1;
	}

	public void appendSegment(String segment) throws IQBufferException {
		if (segment == null) {
			throw new NullPointerException("Can't append an null segement");
		} else if (isFinished()) {
			throw new IQBufferException("Can't operate a finished packet");
		}
		if (this.tagStatus == 0) {
			packetBuffer.append('>');
		}
		packetBuffer.append(segment);
		this.tagStatus = 2;
	}

	public void appendSegment(IPacket segment) throws IQBufferException {
		if (segment == null) {
			throw new NullPointerException("Can't append an null segement");
		} else if (isFinished()) {
			throw new IQBufferException("Can't operate a finished packet");
		}
		if (this.tagStatus == 0) {
			packetBuffer.append('>');
		}
		// toXml() finishes the given packet; it takes no more content afterwards.
		packetBuffer.append(segment.toXml());
		this.tagStatus = 2;
	}

	/**
	 * if the packet is finished, nothing is done
	 */
	public void closeCurrentTag() {
		// With no open tag, tags.pop() below throws EmptyStackException.
		if (isFinished()) {
			return;
		}
		// Indentation drops a level before the end tag is written, so the end tag lines up with
		// its start tag.
		if (format && formatBuffer.length() > 0) {
			formatBuffer.deleteCharAt(0);
		}
		// 消耗掉标签
		if (tagStatus == 1) {
			// 直接拼接标签
			packetBuffer.append("</").append(tags.pop()).append('>');
		} else if (tagStatus == 2) {
			// 换行拼接标签
			format(true);
			packetBuffer.append("</").append(tags.pop()).append('>');
		} else if (tagStatus == 3) {
			// 换行拼接标签
			format(true);
			packetBuffer.append("</").append(tags.pop()).append('>');
		} else {
			packetBuffer.append("/>");
			tags.pop();
		}
		tagStatus = 3;
	}


	/**
	 * convert packet to xml string, closing all open tags first.
	 * after this call the packet is finished.
	 * @return xml string
	 */
	public String toXml() {
		try {
			// Example: root "a", attribute k=v and text "t" give <a k="v">t</a>; root alone gives
			// <a/>.
			if (tagStatus < 4 && tags.size() > 0) {
				// 数据包没闭合
				closeTag();
			}
			return packetBuffer.toString();
		} finally {
			// Set even if closing throws; later calls return the buffer unchanged.
			tagStatus = 4;
		}
	}

	public void appendClosedTextTag(String tag, String text) throws IQBufferException {
		appendTag(tag);
		appendText(text);
		closeCurrentTag();
	}

	/**
	 * copy the current packet. the copy keeps the same {@link #tagStatus}, so a copy of a finished packet
	 * is finished too.
	 */
	public BasePacket copy() {
		// Own buffers and stack; Stack iterates bottom to top, so pushing in order keeps the
		// nesting.
		BasePacket packet=new BasePacket();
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

	/**
	 * No status check: call before any tag, otherwise the declaration lands mid-document.
	 */
	public void appendDeclaration() {
		packetBuffer.append("<?xml version=\"").append("1.0").append("\" encoding=\"").append("UTF-8").append("\"?>");
	}

	public boolean isFinished() {
		return this.tagStatus == 4;
	}

	public void format(boolean enterFirst) {
		if (format) {
			// No newline at the very start. Formatted, root a with child b gives "<a>\n
			// <b/>\n</a>".
			if (enterFirst && packetBuffer.length() > 0) {
				packetBuffer.append('\n');
			}
			packetBuffer.append(formatBuffer.toString());
		}
	}

	/**
	 *  close tags in the {@link #tags}
	 */
	public void closeTag() {
		while (tags.size() > 0) {
			closeCurrentTag();
		}
	}

	/**
	 * @return the formatBuffer
	 */
	public StringBuilder getFormatBuffer() {
		return formatBuffer;
	}

	/**
	 * @param formatBuffer the formatBuffer to set
	 */
	public void setFormatBuffer(StringBuilder formatBuffer) {
		this.formatBuffer = formatBuffer;
	}

	/**
	 * @return the format
	 */
	public boolean isFormat() {
		return this.format;
	}

	
	/**
	 * @return the root
	 */
	public String getRoot() {
		return root;
	}

	/**
	 * @param root the root to set
	 */
	public void setRoot(String root) {
		this.root = root;
	}

	/**
	 * Calling toString finishes the packet, so printing it blocks further appends.
	 */
	public String toString() {
		return toXml();
	}
}
