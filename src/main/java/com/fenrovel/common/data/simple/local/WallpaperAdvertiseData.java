/*
 * Describes an advertisement tied to a wallpaper through wallpaper_id. It holds identity and text
 * fields, price and parameter strings, a software package and name, and FileData for icon, image,
 * software and thumbnail, and reports DATA_NAME.wallpaper_advertise. Every field except sid
 * carries a @DataField column name. The accessors are direct field reads and writes, and only the
 * thumbnail is created by the constructor, so the other FileData getters return null until their
 * setters run.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperAdvertiseData extends AbstractKnownData {

	@DataField(columnName = "id")
	private String id;

	@DataField(columnName = "wallpaper_id")
	private String wallpaper_id;

	@DataField(columnName = "type")
	private String type;

	@DataField(columnName = "name")
	private String name;

	/**
	 * icon, image and software have no initializer and can be replaced wholesale by their setters,
	 * unlike the final thumbnail.
	 */
	@DataField(columnName = "icon")
	private FileData icon;

	@DataField(columnName = "image")
	private FileData image;

	@DataField(columnName = "description")
	private String description;

	/**
	 * price and length are Strings that are not parsed here, so any numeric meaning is left to
	 * whoever reads them.
	 */
	@DataField(columnName = "price")
	private String price;

	@DataField(columnName = "param_type")
	private String param_type;

	@DataField(columnName = "param_value")
	private String param_value;

	@DataField(columnName = "author")
	private String author;

	@DataField(columnName = "length")
	private String length;

	@DataField(columnName = "enabled")
	private String enabled;

	@DataField(columnName = "software")
	private FileData software;

	@DataField(columnName = "download")
	private String download;

	@DataField(columnName = "software_pkg")
	private String software_pkg;

	@DataField(columnName = "show")
	private String show;

	@DataField(columnName = "software_name")
	private String software_name;

	private String sid;
	
	/**
	 * Must assign thumbnail, because that field is final and declared without an initializer.
	 * Removing this line would not compile, and any added constructor must assign it too.
	 */
	public WallpaperAdvertiseData(){
		thumbnail = new FileData();
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getParam_type() {
		return param_type;
	}

	public void setParam_type(String param_type) {
		this.param_type = param_type;
	}

	public String getParam_value() {
		return param_value;
	}

	public void setParam_value(String param_value) {
		this.param_value = param_value;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public FileData getSoftware() {
		return software;
	}

	public void setSoftware(FileData software) {
		this.software = software;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FileData getImage() {
		return image;
	}

	public void setImage(FileData image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWallpaper_id() {
		return wallpaper_id;
	}

	public void setWallpaper_id(String wallpaper_id) {
		this.wallpaper_id = wallpaper_id;
	}

	public FileData getIcon() {
		return icon;
	}

	public void setIcon(FileData icon) {
		this.icon = icon;
	}

	public String getSoftware_pkg() {
		return software_pkg;
	}

	public void setSoftware_pkg(String software_pkg) {
		this.software_pkg = software_pkg;
	}

	public String getSoftware_name() {
		return software_name;
	}

	public void setSoftware_name(String software_name) {
		this.software_name = software_name;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_advertise;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
	
	/**
	 * Declared after the methods but set in the constructor, so getThumbnail returns the same
	 * non-null FileData for the object's lifetime and callers fill it in place.
	 */
	@DataField(columnName = "thumbnail")
	private final FileData thumbnail;
	public FileData getThumbnail() {
		return thumbnail;
	}

}
