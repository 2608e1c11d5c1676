/*
 * Configuration record that groups GoodsItemData entries in one ListMap and reports its kind as
 * DATA_NAME.goods.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class GoodsData extends AbstractKnownData {

	/**
	 * Final with no setter, so the map is filled in place through getGoodsMap.
	 */
	@DataField(columnName="goodsMap")
	private final ListMap<GoodsItemData> goodsMap = new ListMap<GoodsItemData>();

	public ListMap<GoodsItemData> getGoodsMap() {
		return goodsMap;
	}
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.goods;
	}

}
