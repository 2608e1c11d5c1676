/*
 * Records one download task for a wallpaper item. It redeclares the WallpaperLocalData properties
 * it overrides as its own @DataField-tagged fields and adds task progress fields: is_complete,
 * complete_time and percent. The static parse method builds a fresh task from any
 * WallpaperLocalData: it copies the string properties through matching getters and setters, copies
 * the thumbnail and zip FileData contents into the new object's own instances, and resets
 * progress. Every value, including numeric-looking ones such as percent and total_length, is kept
 * as a String.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Because it extends WallpaperLocalData, an instance can itself be passed to parse or anywhere a
 * WallpaperLocalData is accepted. The accessors it overrides are routed to the fields declared
 * here.
 */
public class CustomerDownloadTaskData extends WallpaperLocalData {

	@DataField(columnName = "id")
	private String id;

	@DataField(columnName = "type")
	private String type;

	@DataField(columnName = "name")
	private String name;

	@DataField(columnName = "hash")
	private String hash;

	@DataField(columnName = "short_hash")
	private String short_hash;

	@DataField(columnName = "download")
	private String download;

	@DataField(columnName = "description")
	private String description;

	@DataField(columnName = "author")
	private String author;

	@DataField(columnName = "total_length")
	private String total_length;

	@DataField(columnName = "preview_count")
	private String preview_count;

	@DataField(columnName = "enable")
	private String enable;

	@DataField(columnName = "search")
	private String search;

	@DataField(columnName = "download_type")
	private String download_type;

	@DataField(columnName = "download_param")
	private String download_param;

	@DataField(columnName = "resolution_id")
	private String resolution_id;

	@DataField(columnName = "time")
	private String time;

	@DataField(columnName = "money")
	private String money;

	@DataField(columnName = "save_hash")
	private String save_hash;

	@DataField(columnName = "diy_id")
	private String diy_id;

	@DataField(columnName = "staticbg")
	private String staticbg;

	/**
	 * Final and created with the object, so parse can copy into it through getThumbnail. Unlike
	 * zip_file, it has no setter.
	 */
	@DataField(columnName = "thumbnail")
	private final FileData thumbnail = new FileData();

	/**
	 * Never set by parse, so a freshly parsed task has null here until setIs_complete is called.
	 */
	@DataField(columnName = "is_complete")
	private String is_complete;

	@DataField(columnName = "complete_time")
	private String complete_time;

	@DataField(columnName = "percent")
	private String percent;

	/**
	 * Not final: setZip_file can swap in another FileData, after which the object that parse
	 * filled is no longer the one getZip_file returns.
	 */
	@DataField(columnName = "zip_file")
	private FileData zip_file = new FileData();

	@Override
	public String getId() {
		return id;
	}

	@Override
	public FileData getThumbnail() {
		return thumbnail;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.customer_download_task;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getHash() {
		return hash;
	}

	@Override
	public void setHash(String hash) {
		this.hash = hash;
	}

	@Override
	public String getShort_hash() {
		return short_hash;
	}

	@Override
	public void setShort_hash(String short_hash) {
		this.short_hash = short_hash;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDownload() {
		return download;
	}

	@Override
	public void setDownload(String download) {
		this.download = download;
	}

	@Override
	public String getTotal_length() {
		return total_length;
	}

	@Override
	public void setTotal_length(String total_length) {
		this.total_length = total_length;
	}

	@Override
	public String getEnable() {
		return enable;
	}

	@Override
	public void setEnable(String enable) {
		this.enable = enable;
	}

	@Override
	public String getSearch() {
		return search;
	}

	@Override
	public void setSearch(String search) {
		this.search = search;
	}

	@Override
	public String getDownload_type() {
		return download_type;
	}

	@Override
	public void setDownload_type(String download_type) {
		this.download_type = download_type;
	}

	@Override
	public String getDownload_param() {
		return download_param;
	}

	@Override
	public void setDownload_param(String download_param) {
		this.download_param = download_param;
	}

	@Override
	public String getMoney() {
		return money;
	}

	@Override
	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setStaticbg(String staticbg) {
		this.staticbg = staticbg;
	}

	@Override
	public String getTime() {
		return time;
	}

	@Override
	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String getSave_hash() {
		return save_hash;
	}

	@Override
	public void setSave_hash(String save_hash) {
		this.save_hash = save_hash;
	}

	@Override
	public String getDiy_id() {
		return diy_id;
	}

	@Override
	public void setDiy_id(String diy_id) {
		this.diy_id = diy_id;
	}

	@Override
	public void setResolution_id(String resolution_id) {
		this.resolution_id = resolution_id;
	}

	@Override
	public String getPreview_count() {
		return preview_count;
	}

	@Override
	public void setPreview_count(String preview_count) {
		this.preview_count = preview_count;
	}

	@Override
	public FileData getZip_file() {
		return zip_file;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getComplete_time() {
		return complete_time;
	}

	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}

	/**
	 * Builds a new task from data, which must not be null because every line dereferences it. The
	 * strings are carried over through matching getter and setter pairs. The FileData values are
	 * copied into the result's own thumbnail and zip_file objects via FileData.copy, so the result
	 * never points at the source's FileData objects. Whatever progress the source has, the
	 * returned task has percent "0" and complete_time "-1".
	 */
	public static CustomerDownloadTaskData parse(WallpaperLocalData data) {
		CustomerDownloadTaskData result = new CustomerDownloadTaskData();
		result.setAuthor(data.getAuthor());
		// Progress is set, not copied: complete_time starts as "-1" and percent, below, as "0",
		// regardless of the source's state.
		result.setComplete_time("-1");
		result.setDescription(data.getDescription());
		result.setDiy_id(data.getDiy_id());
		result.setDownload(data.getDownload());
		result.setDownload_param(data.getDownload_param());
		result.setDownload_type(data.getDownload_type());
		result.setEnable(data.getEnable());
		result.setHash(data.getHash());
		result.setId(data.getId());
		result.setMoney(data.getMoney());
		result.setName(data.getName());
		result.setPercent("0");
		result.setPreview_count(data.getPreview_count());
		result.setSave_hash(data.getSave_hash());
		result.setSearch(data.getSearch());
		result.setShort_hash(data.getShort_hash());
		result.setTime(data.getTime());
		result.setTotal_length(data.getTotal_length());
		result.setType(data.getType());
		// copy fills the result's existing FileData instead of assigning the source's object, so
		// the result keeps its own instance.
		result.getThumbnail().copy(data.getThumbnail());
		result.getZip_file().copy(data.getZip_file());
		return result;
	}

	public String getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(String is_complete) {
		this.is_complete = is_complete;
	}

	public void setZip_file(FileData zip_file) {
		this.zip_file = zip_file;
	}

}
