/*
 * An enum of eleven constants with no fields, constructors or methods.
 */
package com.fenrovel.common.data.simple.util;

public enum Author {
	nibaogang,
	caoyundeng,
	xuliang,
	zhangbo,
	tianhao,
	bruce,
	caolusi,
	beibei,
	lixin,
	kouzili,
	baien,
}
