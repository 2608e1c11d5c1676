/*
 * Generic holder of callback parameters of type T, readable one at a time or as an array.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.utils.Cross;

public interface ICallbackParameters<T> extends Cross{
	public void addParameter(T parameter);
	public T getParameter();
	public T[] toArray();
}
