/*
 * Models one song record as DataField-mapped fields. Ten text values are written through setters,
 * and two FileData images are created with the object and are never reassigned. Getters exist only
 * for uid, artist_id and the two images, so the other text values have setters only.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One song of the Sprint wallpaper API. Prices and dates stay text; the two images start as empty
 * FileData objects that the parser fills in place.
 */
public class SprintSongInfoData extends AbstractKnownData {

	@DataField(columnName = "uid")
	private String uid = null;
	@DataField(columnName = "name")
	private String name = null;
	@DataField(columnName = "artist_id")
	private String artist_id = null;
	@DataField(columnName = "artist_name")
	private String artist_name = null;
	@DataField(columnName = "music_label")
	private String music_label = null;
	@DataField(columnName = "release_date")
	private String release_date = null;
	@DataField(columnName = "price_id")
	private String price_id = null;
	/**
	 * The price values stay strings, null until set. A caller that needs arithmetic must parse
	 * them, for example price_amount "0.99" into a number.
	 */
	@DataField(columnName = "price_amount")
	private String price_amount = null;
	@DataField(columnName = "price_currency")
	private String price_currency = null;
	@DataField(columnName = "price_discount")
	private String price_discount = null;
	/**
	 * Final and non-null from construction, so the image is always this one instance. Its content
	 * is changed in place, for example with FileData.copy, which takes over all four values, nulls
	 * included.
	 */
	@DataField(columnName = "image")
	private final FileData image = new FileData();
	/**
	 * Same rule as image: this FileData is never replaced, only filled in place.
	 */
	@DataField(columnName = "artist_image")
	private final FileData artist_image = new FileData();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}

	public void setArtist_name(String artist_name) {
		this.artist_name = artist_name;
	}

	public void setMusic_label(String music_label) {
		this.music_label = music_label;
	}

	public void setRelease_date(String release_date) {
		this.release_date = release_date;
	}

	public void setPrice_id(String price_id) {
		this.price_id = price_id;
	}

	public void setPrice_amount(String price_amount) {
		this.price_amount = price_amount;
	}

	public void setPrice_currency(String price_currency) {
		this.price_currency = price_currency;
	}

	public void setPrice_discount(String price_discount) {
		this.price_discount = price_discount;
	}

	/**
	 * Returns the held instance itself, not a copy, so writes made through it change this song's
	 * image.
	 */
	public FileData getImage() {
		return image;
	}

	public FileData getArtist_image() {
		return artist_image;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.sprint_song_info;
	}

}
