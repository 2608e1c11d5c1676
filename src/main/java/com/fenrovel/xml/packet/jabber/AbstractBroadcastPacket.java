/*
 * Shared base of message and presence packets that forwards tag, attribute, text and segment calls
 * to the inherited segment, a SegmentPacket that must begin with the subclass's getExtendTag
 * value. Until that segment exists, attribute, text, close and segment calls throw
 * IQBufferException, and setSegment refuses segments with any other root.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.SegmentPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;

/**
 * message 和presence的抽象类
 */
public abstract class AbstractBroadcastPacket extends JabberPacket implements IPacket {

  public AbstractBroadcastPacket(String root) {
    super(root);
  }

  @Override
  public void appendAttribute(String key, String value) throws IQBufferException {
    if (this.segment == null) {
      throw new IQBufferException("Can't append an attribute before append a segment tag");
    }
    segment.appendAttribute(key, value);
  }

  /**
   * 没有扩展片段时，只能以扩展标签开始一个新片段
   */
  @Override
  public void appendClosedTextTag(String tag, String text) throws IQBufferException {
    // With a segment, the tag nests inside it; without one, only the extend tag is accepted and
    // becomes the segment root, so on a message appendClosedTextTag("x", "hi") yields <x>hi</x>
    // while "body" throws.
    if (this.segment != null) {
      this.segment.appendTag(tag);
    } else if (this.segment == null && this.getExtendTag().equals(tag)) {
      this.segment = new SegmentPacket(tag);
    } else {
      throw new IQBufferException("Can't append a illegal extend tag with Message Packet");
    }
    segment.appendText(text);
    segment.closeCurrentTag();
  }

  /**
   * 拼接文本到扩展片段
   * 
   * @param text 文本
   */
  @Override
  public void appendText(String text) throws IQBufferException {
    if (this.segment == null) {
      throw new IQBufferException("Can't append an attribute before append a segment tag");
    }
    segment.appendText(text);
  }

  /**
   * 闭合扩展片段中最近的标签
   */
  @Override
  public void closeCurrentTag() throws IQBufferException {
    if (this.segment == null) {
      throw new IQBufferException("Can't append an attribute before append a segment tag");
    }
    segment.closeCurrentTag();
  }

  /**
   * 没有扩展片段时，扩展标签开始一个新片段，否则拼接到已有片段
   */
  @Override
  public void appendTag(String tag) {
    // Mirrors appendClosedTextTag but leaves the tag open for attributes; the first extend tag
    // becomes the segment's root instead of a child of it.
    if (this.segment == null && this.getExtendTag().equals(tag)) {
      this.segment = new SegmentPacket(tag);
    } else {
      segment.appendTag(tag);
    }
  }

  @Override
  public void appendSegment(IPacket segment) throws IQBufferException {
    if (this.segment == null) {
      throw new IQBufferException("Can't append an attribute before append a segment tag");
    }
    this.segment.appendSegment(segment);
  }

  @Override
  public void appendSegment(String segment) throws IQBufferException {
    if (this.segment == null) {
      throw new IQBufferException("Can't append an attribute before append a segment tag");
    }
    this.segment.appendSegment(segment);
  }

  /**
   * @return the extend tag name via this content
   */
  public abstract String getExtendTag();

  @Override
  public void setSegment(SegmentPacket segement) {
    // Compares against the segment's root name, so a presence packet only accepts a segment built
    // with "c".
    if (this.getExtendTag().equals(segement.getRoot())) {
      super.setSegment(segement);
    } else {
      throw new IllegalArgumentException("Can't append a segment of which root is not x");
    }
  }

  @Override
  public String toString() {
    return toXml();
  }
}
