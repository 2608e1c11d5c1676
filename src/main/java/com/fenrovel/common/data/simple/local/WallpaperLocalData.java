/*
 * Holds one locally stored wallpaper entry as plain String fields plus two FileData objects, with
 * each field given a column name through @DataField. It reports DATA_NAME.wallpaper_local as its
 * kind. Callers fill it through setters and read it through getters. No method here validates or
 * converts a value, so counts, flags, hashes and times all stay strings. Fields marked @Deprecated
 * have only a setter, so they can still be written but cannot be read back through this class.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperLocalData  extends AbstractThumnailWrapper {
	@DataField(columnName = "thumbnail")
	private final FileData		thumbnail			= new FileData();
	@DataField(columnName = "download")
	private String				download;
	/**
	 * Deprecated columns like this one have a setter but no getter here, so a value written to
	 * them is not readable through this class.
	 */
	@DataField(columnName = "liked")
	@Deprecated
	private String				liked;
	@DataField(columnName = "search")
	private String				search;
	@DataField(columnName = "exist")
	private String				exist;
	@DataField(columnName = "like")
	@Deprecated
	private String				like;
	@DataField(columnName = "favorite")
	private String				favorite;
	/**
	 * Stored apart from save_hash and short_hash. Nothing in this class derives one from another,
	 * so each must be set on its own.
	 */
	@DataField(columnName = "hash")
	private String				hash;
	@DataField(columnName = "save_hash")
	private String				save_hash;
	@DataField(columnName = "enable")
	private String				enable;
	@DataField(columnName = "time")
	private String				time;
	@DataField(columnName = "id")
	private String				id;
	@DataField(columnName = "staticbg")
	@Deprecated
	private String				staticbg;
	@DataField(columnName = "name")
	private String				name;
	@DataField(columnName = "download_param")
	private String				download_param;
	@DataField(columnName = "download_type")
	private String				download_type;
	@DataField(columnName = "type")
	private String				type;
	@DataField(columnName = "short_hash")
	private String				short_hash;
	/**
	 * Kept as a string. No accessor parses it or checks it against the file objects.
	 */
	@DataField(columnName = "total_length")
	private String				total_length;
	@DataField(columnName = "unread")
	@Deprecated 
	private String				unread;
	@DataField(columnName = "diy_id")
	private String				diy_id;
	@DataField(columnName = "preview_count")
	private String				preview_count;
	@DataField(columnName = "author")
	private String				author;
	@DataField(columnName = "description")
	private String				description;
	@DataField(columnName = "ad_pkg")
	@Deprecated
	private String				ad_pkg;
	@DataField(columnName = "ad_id")
	@Deprecated
	private String				ad_id;
	@DataField(columnName = "money")
	private String				money;
	/**
	 * Final and initialized like thumbnail, so getZip_file always returns the same non-null
	 * FileData for in-place changes.
	 */
	@DataField(columnName = "zip_file")
	private final FileData	    zip_file			= new FileData();
	@DataField(columnName = "resolution_id")
	@Deprecated
	private String				resolution_id;
	
	/**
	 * Starts as an empty string, unlike every other String field here, which starts null.
	 * getSequence returns "" until a value is set, and setSequence(null) can still make it null.
	 */
	@DataField(columnName = "sequence")
	private String				sequence			= "";
	@DataField(columnName = "libso_version")
	private String              libso_version;


    public String getLibso_version() {
		return libso_version;
	}
	public void setLibso_version(String libso_version) {
		this.libso_version = libso_version;
	}
	public String getPreview_count() {
        return preview_count;
    }
    public void setPreview_count(String preview_count) {
        this.preview_count = preview_count;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getMoney() {
        return money;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    @Deprecated
	public void setAd_pkg(String ad_pkg) {
		this.ad_pkg = ad_pkg;
	}
	@Deprecated
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
	public FileData getZip_file() {
        return zip_file;
    }
    public String getDownload_type() {
        return download_type;
    }
    public void setDownload_type(String download_type) {
        this.download_type = download_type;
    }
    public String getDownload_param() {
        return download_param;
    }
    public void setDownload_param(String download_param) {
        this.download_param = download_param;
    }
    public String getSearch() {
		return search;
	}
	public void setSearch(String search) {
		this.search = search;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getShort_hash() {
		return short_hash;
	}
	public void setShort_hash(String short_hash) {
		this.short_hash = short_hash;
	}
	public String getTotal_length() {
		return total_length;
	}
	public void setTotal_length(String total_length) {
		this.total_length = total_length;
	}
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	@Deprecated
	public void setLiked(String liked) {
		this.liked = liked;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	@Deprecated
	public void setLike(String like) {
		this.like = like;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFavorite() {
		return favorite;
	}
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	@Deprecated
	public void setStaticbg(String staticbg) {
		this.staticbg = staticbg;
	}
	@Deprecated
	public void setUnread(String unread) {
		this.unread = unread;
	}
	public String getExist() {
		return exist;
	}
	public void setExist(String exist) {
		this.exist = exist;
	}
	/**
	 * Fixed kind tag: every instance answers wallpaper_local, whatever its fields hold.
	 */
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_local;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public FileData getThumbnail() {
		return thumbnail;
	}
	public String getSave_hash() {
		return save_hash;
	}
	public void setSave_hash(String save_hash) {
		this.save_hash = save_hash;
	}
    public String getDiy_id() {
        return diy_id;
    }
    public void setDiy_id(String diy_id) {
        this.diy_id = diy_id;
    }
	@Deprecated
    public void setResolution_id(String resolution_id) {
        this.resolution_id = resolution_id;
    }
	/**
	 * Builds a one-line summary of only five fields, each separated by "!". With id "12", type
	 * "live", name "Sea", no description and enable "1" it yields WallpaperLocalData
	 * {ID:12!type:live!name:Sea!des:null!enable:1}, because StringBuilder writes a null String as
	 * "null".
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("WallpaperLocalData {")
		.append("ID:").append(id).append("!")
		.append("type:").append(type).append("!")
		.append("name:").append(name).append("!")
		.append("des:").append(description).append("!")
		.append("enable:").append(enable)
		.append("}");
		return sb.toString();
	}

}
