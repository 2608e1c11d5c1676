/*
 * Configuration record keeping two collections, PetData entries in petMap and plain strings in
 * idMap, and reporting its kind as DATA_NAME.pets.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class PetsData extends AbstractKnownData {

	/**
	 * Both ListMaps are final with no setters and are filled independently through their getters.
	 */
	@DataField(columnName="petMap")
	private final ListMap<PetData> petMap = new ListMap<PetData>();

	public ListMap<PetData> getPetMap() {
		return petMap;
	}

	/**
	 * 守护兽的id集合
	 */
	@DataField(columnName="idMap")
	private final ListMap<String> idMap = new ListMap<String>();

	public ListMap<String> getIdMap() {
		return idMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.pets;
	}
}
