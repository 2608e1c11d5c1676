package com.fenrovel.xml.packet;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.xml.packet.exception.IQBufferException;

/**
 * xml数据包的基类接口
 */
public interface IPacket extends Cross {

	/**
	 * 拼接开放标签
	 * @param tag 标签
	 */
	void appendTag(String tag);

	/**
	 * 拼接属性
	 * @param key 属性名称
	 * @param value 属性值
	 * @throws IQBufferException 如果拼接顺序错误
	 */
	void appendAttribute(String key, String value) throws IQBufferException;

	/**
	 * 拼接闭合标签
	 * @param tag 标签
	 * @param text 文本
	 * @throws IQBufferException 如果拼接顺序错误
	 */
	void appendClosedTextTag(String tag, String text) throws IQBufferException;

	/**
	 * 拼接正文
	 * @param text 文本
	 * @throws IQBufferException 如果拼接顺序错误
	 */
	void appendText(String text) throws IQBufferException;

	/**
	 * 闭合最近的标签
	 * @throws IQBufferException 当前没有开放标签
	 */
	void closeCurrentTag() throws IQBufferException;

	/**
	 * 拼接片段
	 * @param segment 片段
	 * @throws IQBufferException 如果拼接顺序错误
	 */
	void appendSegment(IPacket segment) throws IQBufferException;

	/**
	 * 拼接片段
	 * @param segment 片段
	 * @throws IQBufferException 如果拼接顺序错误
	 */
	void appendSegment(String segment) throws IQBufferException;

	/**
	 * 将数据包转换为xml数据，如果包已经完结，就不再处理，直接返回。
	 * @return xml字符串
	 */
	String toXml();

	/**
	 * 复制数据包
	 * @return 复制后数据包
	 */
	IPacket copy();

}
