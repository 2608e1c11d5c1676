/*
 * Builds a jabber iq packet: any first tag starts the extension segment, and toXml assembles the
 * stanza from the type, an optional query element carrying xmlns, an optional method element
 * inside it, and then the segment or the raw child string. Once isFinished reports true, toXml
 * skips the build and returns the root's XML as is.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.SegmentPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;

/**
 * IQ包扩展类
 */
public class IQPacket extends JabberPacket implements IPacket {

  public static final String TAG_IQ_EXTEND = "extends";

  private static ILogger log = LoggerFactory.getLogger(IQPacket.class);

  /**
   * query标签的xmlns
   */
  private String xmlns;

  /**
   * method标签的name
   */
  private String method;

  /**
   * method标签的version，大于0时才输出
   */
  private int version;

  /**
   * 类型
   */
  private IqType type;

  /**
   * Constant names are written verbatim as the type attribute, and String inputs are resolved
   * through valueOf, so names must match case exactly.
   */
  public enum IqType {
    get, set, result, error
  }

  public IQPacket(String from, String to, IqType type) {
    super(PacketType.iq.name());
    this.from = from;
    this.to = to;
    this.type = type;
  }

  /**
   * IqType.valueOf throws IllegalArgumentException for an unknown name, whereas setType(String)
   * only logs it.
   */
  public IQPacket(String from, String to, String type) {
    super(PacketType.iq.name());
    this.from = from;
    this.to = to;
    this.type = IqType.valueOf(type);
  }

  /**
   * for copy
   */
  private IQPacket() {
    super(PacketType.iq.name());
  }

  /**
   * 复制字段到目标数据包
   */
  protected void copy(IQPacket td) {
    // Inherited state is copied first through super.copy, then the iq-only type, xmlns, method and
    // version.
    super.copy(td);
    td.type = this.type;
    td.setXmlns(this.xmlns);
    td.setMethod(this.method, this.version);
  }

  @Override
  public IQPacket copy() {
    IQPacket td = new IQPacket();
    copy(td);
    return td;
  }

  @Override
  public void appendTag(String tag) {
    // Unlike message and presence packets, any tag name may open the segment here; the first tag
    // becomes its root and later ones nest inside it.
    if (segment == null) {
      this.segment = new SegmentPacket(tag);
    } else {
      this.segment.appendTag(tag);
    }
  }

  @Override
  public void appendAttribute(String key, String value) throws IQBufferException {
    if (this.segment == null) {
      throw new IQBufferException("Can't append an attribute before append a segment tag");
    }
    this.segment.appendAttribute(key, value);
  }

  @Override
  public void appendClosedTextTag(String tag, String text) throws IQBufferException {
    if (this.segment == null) {
      this.segment = new SegmentPacket(tag);
    } else {
      this.segment.appendTag(tag);
    }
    segment.appendText(text);
    segment.closeCurrentTag();
  }

  /**
   * 拼接文本到扩展片段
   * 
   * @param text 文本
   * @throws IQBufferException 如果还没有扩展片段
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
   * 
   * @throws IQBufferException 如果还没有扩展片段
   */
  @Override
  public void closeCurrentTag() throws IQBufferException {
    if (this.segment == null) {
      throw new IQBufferException("Can't append an attribute before append a segment tag");
    }
    segment.closeCurrentTag();
  }

  @Override
  public String toXml() {
    // Skipped once finished, so a second toXml call does not append the type attribute or query
    // element again.
    if (!isFinished()) {
      this.doXml();
      if (type != null) {
        try {
          // Appended before any child element so it attaches to the iq tag.
          this.root.appendAttribute("type", type.name());
        } catch (IQBufferException e) {
          log.error("", e);
        }
      }
      if (!StringUtils.isEmpty(xmlns)) {
        try {
          String xm = xmlns;
          root.appendTag("query");
          root.appendAttribute("xmlns", xm);
        } catch (IQBufferException e) {
          log.error("", e);
        }
        // Nested in the xmlns check, so method is written only with a query; setMethod("login", 2)
        // gives name="login" version="2", while version 0 omits version.
        if (!StringUtils.isEmpty(method)) {
          try {
            String me = method;
            int v = version;
            root.appendTag("method");
            root.appendAttribute("name", me);
            if (v > 0) {
              root.appendAttribute("version", String.valueOf(v));
            }
          } catch (IQBufferException e) {
            log.error("", e);
          }
        }
      }
      // The raw child string is used only when the inherited appendSegment() returns false and
      // child is non-empty.
      if (!this.appendSegment()) {
        if (!StringUtils.isEmpty(child)) {
          try {
            this.root.appendSegment(child);
          } catch (IQBufferException e) {
            log.error("", e);
          }
        }
      }
    }
    return root.toXml();
  }

  @Override
  public String toString() {
    return toXml();
  }

  /**
   * @return the xmlns
   */
  public String getXmlns() {
    return xmlns;
  }

  /**
   * @param xmlns the xmlns to set
   */
  public void setXmlns(String xmlns) {
    this.xmlns = xmlns;
  }

  /**
   * @return the method
   */
  public String getMethod() {
    return method;
  }

  /**
   * @param method the method to set
   */
  public void setMethod(String method) {
    this.method = method;
  }

  public void setMethod(String method, int version) {
    this.method = method;
    this.version = version;
  }

  /**
   * @param type to set
   */
  public void setType(IqType type) {
    this.type = type;
  }

  /**
   * An unknown name is logged and the previous type is kept.
   */
  public void setType(String type) {
    try {
      this.type = IqType.valueOf(type);
    } catch (Exception e) {
      log.error("", e);
    }
  }

  /**
   * @return the type
   */
  public IqType getType() {
    return type;
  }
}
