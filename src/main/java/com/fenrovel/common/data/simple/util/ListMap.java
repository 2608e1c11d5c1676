/*
 * Stores values by string key while remembering first insertion order: keyList holds the order and
 * dataMap the lookup, and every mutator updates both.
 */
package com.fenrovel.common.data.simple.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListMap<T> {
	private final Map<String, T> dataMap = new HashMap<String, T>();
	private final List<String> keyList = new ArrayList<String>();

	/**
	 * 
	 * @return 获取key列表
	 */
	public List<String> getKeyList() {
		return new ArrayList<String>(keyList);
	}

	public List<T> getValueList() {
		int count = keyList.size();
		List<T> list = new ArrayList<T>(count);
		for (int i = 0; i < count; i++) {
			T data = dataMap.get(keyList.get(i));
			list.add(data);
		}
		return list;
	}

	public T getValue(String key) {
		return dataMap.get(key);
	}

	/**
	 * 
	 * @param index
	 *            序列索引
	 * @return 获取根据索引值获取数据
	 */
	public T getValue(int index) {
		T data = null;
		// An index out of range returns null instead of throwing.
		if (index >= 0 && index < keyList.size()) {
			String key = keyList.get(index);
			data = getValue(key);
		}
		return data;
	}

	/**
	 * Adding an existing key again replaces its value but keeps its original position.
	 */
	public void add(String key, T data) {
		if (!dataMap.containsKey(key)) {
			keyList.add(key);
		}
		dataMap.put(key, data);
	}

	public void remove(String key) {
		keyList.remove(key);
		dataMap.remove(key);
	}

	public void clear() {
		keyList.clear();
		dataMap.clear();
	}

	/**
	 * Returns the HashMap's own view, so its order is not insertion order; use getValueList for
	 * ordered values.
	 */
	public Collection<T> values() {
		return dataMap.values();
	}
	
	public int size()
	{
		return keyList.size();
	}
	
	public boolean containsKey(String key){
		return dataMap.containsKey(key);
	}

}
