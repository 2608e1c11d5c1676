/*
 * Describes one pet entry: ten string attributes including name, descriptive text, vip_type,
 * goods_id, gold, silver and enable, plus three FileData references named icon, local and menu,
 * each bound to a @DataField column. It reports its kind as DATA_NAME.pet, and PetsData collects
 * these entries in its petMap. Every field starts null and changes only through its setter.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class PetData extends AbstractKnownData {

	@DataField(columnName="id")
	private String id = null;
	/**
	 * Pet is a separate string from id; both start null and are set independently.
	 */
	@DataField(columnName="pet")
	private String pet = null;
	@DataField(columnName="name") //*守护兽名称 *
	private String name = null;
	@DataField(columnName="describe")
	private String describe = null;
	@DataField(columnName="introduction")
	private String introduction = null;
	@DataField(columnName="vip_type")
	private String vip_type = null;
	/**
	 * Goods_id, gold and silver are plain strings with no validation here, so callers parse them
	 * and match them against other records themselves.
	 */
	@DataField(columnName="goods_id")
	private String goods_id = null;
	@DataField(columnName="gold")
	private String gold = null;
	@DataField(columnName="silver")
	private String silver = null;
	@DataField(columnName="enable")
	private String enable = null;
	/**
	 * The three FileData fields start null, so their getters return null until a setter assigns
	 * them.
	 */
	@DataField(columnName="icon")
	private FileData icon = null;
	@DataField(columnName="local")
	private FileData local = null;
	@DataField(columnName="menu")
	private FileData menu = null;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getSilver() {
		return silver;
	}
	public void setSilver(String silver) {
		this.silver = silver;
	}
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public FileData getIcon() {
		return icon;
	}
	public void setIcon(FileData icon) {
		this.icon = icon;
	}
	public FileData getLocal() {
		return local;
	}
	public void setLocal(FileData local) {
		this.local = local;
	}
	public FileData getMenu() {
		return menu;
	}
	public void setMenu(FileData menu) {
		this.menu = menu;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPet() {
		return pet;
	}
	public void setPet(String pet) {
		this.pet = pet;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getVip_type() {
		return vip_type;
	}
	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	/**
	 * Identifies this record kind to the base class as DATA_NAME.pet.
	 */
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.pet;
	}

}
