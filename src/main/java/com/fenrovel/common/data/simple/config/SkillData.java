/*
 * Describes one skill entry: eleven string attributes such as name, title, star, priority,
 * goods_id and grade, two FileData values named open and close, and a list of SkillItemData parts,
 * each bound to a @DataField column. It reports its kind as DATA_NAME.skill, and SkillsData
 * collects these entries in its skillMap.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SkillData extends AbstractKnownData {

	@DataField(columnName="id") //*换肤技能id *
	private String id = null;
	@DataField(columnName="name") //*换肤技能名称 *
	private String name = null;
	@DataField(columnName="title") //*换肤技能标题 *
	private String title = null;
	@DataField(columnName="desc") //*换肤技能描述 *
	private String desc = null;
	/**
	 * Star, priority, remind and onlist are strings, so ranking or toggling needs callers to parse
	 * the text; compared as text, "10" sorts before "9".
	 */
	@DataField(columnName="star") //*换肤技能的星级 *
	private String star = null;
	@DataField(columnName="priority") //*换肤技能的优先级 *
	private String priority = null;
	@DataField(columnName="prompt") //*换肤技能提示 *
	private String prompt = null;
	@DataField(columnName="remind") //*换肤技能提醒开关 *
	private String remind = null;
	@DataField(columnName="goods_id") //*换肤所必须购买的goods id *
	private String goods_id = null;
	@DataField(columnName="grade") //*换肤所需要的等级 *
	private String grade = null;
	@DataField(columnName="onlist") //*显示标记 *
	private String onlist = null;
	/**
	 * Unlike the FileData fields of GoodsItemData and PetData, open and close start as empty
	 * FileData instances, so getOpen and getClose return non-null values until a setter passes
	 * null.
	 */
	@DataField(columnName="open") //*打开换肤的icon
	private FileData open = new FileData();
	@DataField(columnName="close") //*当前的icon *
	private FileData close = new FileData();

	/**
	 * Final with no setter, so parts are added through getItemList and the list is never null.
	 */
	@DataField(columnName="itemList") //*变换部件
	private final List<SkillItemData> itemList = new ArrayList<SkillItemData>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getOnlist() {
		return onlist;
	}
	public void setOnlist(String onlist) {
		this.onlist = onlist;
	}
	public List<SkillItemData> getItemList() {
		return itemList;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	public String getRemind() {
		return remind;
	}
	public void setRemind(String remind) {
		this.remind = remind;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public FileData getOpen() {
		return open;
	}
	public FileData getClose() {
		return close;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setOpen(FileData open) {
		this.open = open;
	}
	public void setClose(FileData close) {
		this.close = close;
	}
	/**
	 * Identifies this record kind to the base class as DATA_NAME.skill.
	 */
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.skill;
	}

}
