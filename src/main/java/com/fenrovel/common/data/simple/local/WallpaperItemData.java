/*
 * Stores one wallpaper item's attributes as fifteen DataField text fields, plus a thumbnail
 * FileData that is created with the object and never reassigned. Every text field except
 * total_length has a setter. Only id, name, description, slide, total_length and the thumbnail can
 * be read back through getters.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Item part of a WallpaperSourceData. All values are text; total_length is parsed by its readers.
 * The thumbnail starts as an empty FileData that callers fill in place.
 */
public class WallpaperItemData extends AbstractKnownData {

	@DataField(columnName = "id")
	private String id = null;
	@DataField(columnName = "name")
	private String name = null;
	@DataField(columnName = "description")
	private String description = null;
	@DataField(columnName = "slide")
	private String slide = null;
	/**
	 * This class gives total_length no setter, so it changes only through the field itself. Its
	 * value is text that a reader must parse before using it as a number.
	 */
	@DataField(columnName = "total_length")
	private String total_length = null;
	@DataField(columnName = "type")
	private String type = null;
	@DataField(columnName = "index")
	private String index = null;
	@DataField(columnName = "liked")
	private String liked = null;
	@DataField(columnName = "download")
	private String download = null;
	/**
	 * time, gold and silver are plain strings with setters only; turning them into numbers is left
	 * to whoever reads them.
	 */
	@DataField(columnName = "time")
	private String time = null;
	@DataField(columnName = "gold")
	private String gold = null;
	@DataField(columnName = "silver")
	private String silver = null;
	@DataField(columnName = "custom")
	private String custom = null;
	@DataField(columnName = "vip_type")
	private String vip_type = null;
	@DataField(columnName = "update_wallpaper_id")
	private String update_wallpaper_id = null;
	/**
	 * Final, so the thumbnail is always this one instance. Update its fields in place, for example
	 * with FileData.copy, so that references obtained from getThumbnail stay current.
	 */
	@DataField(columnName = "thumbnail")
	private final FileData thumbnail = new FileData();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSlide() {
		return slide;
	}

	public void setSlide(String slide) {
		this.slide = slide;
	}

	/**
	 * The getter's name differs from the field name total_length. It returns null until a value
	 * has been mapped in.
	 */
	public String getTotalLength() {
		return total_length;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public void setSilver(String silver) {
		this.silver = silver;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	public void setUpdate_wallpaper_id(String update_wallpaper_id) {
		this.update_wallpaper_id = update_wallpaper_id;
	}

	/**
	 * Returns the live FileData, not a copy; edits made through it change this item's thumbnail.
	 */
	public FileData getThumbnail() {
		return thumbnail;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_item;
	}

}
