/*
 * Describes a single goods entry: seventeen string attributes such as name, prices, grade, flags
 * and sequence, plus three FileData references for icon, swf and preview, each bound to a
 * @DataField column. It reports its kind as DATA_NAME.goods_item, and GoodsData collects these
 * entries in its goodsMap. Every field starts null and changes only through its setter.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class GoodsItemData extends AbstractKnownData {

	@DataField(columnName="id")
	private String id = null;
	@DataField(columnName="type")
	private String type = null;
	@DataField(columnName="key")
	private String key = null;
	@DataField(columnName="goods_type")
	private String goods_type = null;
	@DataField(columnName="type_name")
	private String type_name = null;
	@DataField(columnName="name")
	private String name = null;
	/**
	 * Gold and silver, like grade and star below, are kept as strings, so any numeric use needs
	 * the caller to parse them and handle null or non-numeric text.
	 */
	@DataField(columnName="gold")
	private String gold = null;
	@DataField(columnName="silver")
	private String silver = null;
	@DataField(columnName="grade")
	private String grade = null;
	@DataField(columnName="star")
	private String star = null;
	@DataField(columnName="param")
	private String param = null;
	/**
	 * Enable and use are also strings rather than booleans, so callers compare against the stored
	 * text themselves.
	 */
	@DataField(columnName="enable")
	private String enable = null;
	@DataField(columnName="use")
	private String use = null;
	@DataField(columnName="vip_type")
	private String vip_type = null;
	@DataField(columnName="packet_id")
	private String packet_id = null;
	@DataField(columnName="intro")
	private String intro = null;

	/**
	 * These three FileData fields default to null, unlike SkillData's open and close, so callers
	 * must null-check getIcon, getSwf and getPreview.
	 */
	@DataField(columnName="icon")
	private FileData icon = null;
	@DataField(columnName="swf")
	private FileData swf = null;
	@DataField(columnName="preview")
	private FileData preview = null;
	/**
	 * Sequence is a string too, so ordering by it compares text unless a caller parses it: "10"
	 * sorts before "9" as text.
	 */
	@DataField(columnName="sequence")
	private String sequence = null;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public String getSilver() {
		return silver;
	}
	public void setSilver(String silver) {
		this.silver = silver;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public String getUse() {
		return use;
	}
	public void setUse(String use) {
		this.use = use;
	}
	public String getVip_type() {
		return vip_type;
	}
	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}
	public String getPacket_id() {
		return packet_id;
	}
	public void setPacket_id(String packet_id) {
		this.packet_id = packet_id;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public FileData getIcon() {
		return icon;
	}
	public void setIcon(FileData icon) {
		this.icon = icon;
	}
	public FileData getSwf() {
		return swf;
	}
	public void setSwf(FileData swf) {
		this.swf = swf;
	}
	public FileData getPreview() {
		return preview;
	}
	public void setPreview(FileData preview) {
		this.preview = preview;
	}
	/**
	 * Identifies this record kind to the base class as DATA_NAME.goods_item.
	 */
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.goods_item;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

}
