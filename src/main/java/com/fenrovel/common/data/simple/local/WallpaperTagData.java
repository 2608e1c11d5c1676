/*
 * Holds a tag's id, tag, name, show, sequence and types as text DataField fields, each with a
 * getter and setter, plus a final thumbnail FileData. show and sequence are strings, so any
 * numeric comparison must parse them first.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One wallpaper tag (category). The thumbnail starts as an empty FileData filled in place.
 */
public class WallpaperTagData extends AbstractKnownData {

	@DataField(columnName = "id")
	private String id = null;
	@DataField(columnName = "tag")
	private String tag = null;
	@DataField(columnName = "name")
	private String name = null;
	@DataField(columnName = "show")
	private String show = null;
	@DataField(columnName = "sequence")
	private String sequence = null;
	@DataField(columnName = "types")
	private String types = null;
	/**
	 * Created once and final. Replace its content with FileData.copy instead of assigning a new
	 * object, so references taken through getThumbnail stay valid.
	 */
	@DataField(columnName = "thumbnail")
	private final FileData thumbnail = new FileData();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	/**
	 * Returns the held instance; a caller filling it in place updates this tag's thumbnail
	 * directly.
	 */
	public FileData getThumbnail() {
		return thumbnail;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_tag;
	}

}
