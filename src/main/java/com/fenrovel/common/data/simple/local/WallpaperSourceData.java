/*
 * Describes a whole wallpaper package: identity and display metadata, an ordered list of
 * WallpaperResourceData entries, a WallpaperItemData and a detail image. It reports
 * DATA_NAME.wallpaper_source. Yes/no settings are stored as strings and read through helpers that
 * treat only the exact value "1" as set. getAllFile gathers every FileData that has a non-empty
 * path from the package and its resources. getBackground picks the image of the first resource
 * typed "background".
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSourceData extends AbstractKnownData {
	@DataField(columnName = "id")
	private String					id;
	@DataField(columnName = "type")
	private String					type;
	@DataField(columnName = "support_update")
	private String					support_update;

	public String getSupport_update() {
        return support_update;
    }
    public void setSupport_update(String support_update) {
        this.support_update = support_update;
    }
    /**
     * True only for the exact string "1". A null, "0", "true" or " 1" all give false.
     */
    public boolean isSupportUpdate(){
	    return "1".equals(support_update);
	}
    @DataField(columnName = "lockscreen")
	private String					lockscreen;
    /**
     * Same rule as isSupportUpdate, applied to lockscreen.
     */
    public boolean isSupportLockscreen(){
        return "1".equals(lockscreen);
    }
	
	@DataField(columnName = "version")
    private String					version;
    public String getLockscreen() {
        return lockscreen;
    }

    public void setLockscreen(String lockscreen) {
        this.lockscreen = lockscreen;
    }
    
    @DataField(columnName = "not_edit")
    private String					not_edit;
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNot_edit() {
        return not_edit;
    }

    public void setNot_edit(String not_edit) {
        this.not_edit = not_edit;
    }
    
    /**
     * Collects files in a fixed order: detail image, item thumbnail, then each resource's image,
     * thumbnail and script file. Example: a detail image with a path, an item thumbnail without
     * one, a first resource with image and thumbnail paths and a second with only a script path
     * give four entries. They come in the order detail, first image, first thumbnail, second
     * script. The list holds the same FileData objects, not copies.
     */
    public List<FileData> getAllFile(){
        List<FileData> list = new ArrayList<FileData>();
        checkAndAdd(detail_image, list);
        checkAndAdd(itemData.getThumbnail(), list);
        for(WallpaperResourceData data : resourceList) {
            checkAndAdd(data.getImage(), list);
            checkAndAdd(data.getThumbnail(), list);
            checkAndAdd(data.getScript_file(), list);
        }
        return list;
    }
    
    /**
     * Skips a null FileData and any whose path StringUtils.isEmpty reports as empty, so files with
     * no path never reach the list.
     */
    private void checkAndAdd(FileData data, List<FileData> list){
        if( data != null && !StringUtils.isEmpty(data.getPath())){
            list.add(data);
        }
    }
    
    /**
     * Inverse flag: the package is editable unless not_edit is exactly "1", so a null value means
     * editable.
     */
    public boolean canEdit(){
        return !"1".equals(not_edit);
    }

    @DataField(columnName = "libso_version")
    private String					libso_version;
    
    public String getLibso_version() {
		return libso_version;
	}
	public void setLibso_version(String libso_version) {
		this.libso_version = libso_version;
	}
	public String getShow_ad() {
        return show_ad;
    }
    public void setShow_ad(String show_ad) {
        this.show_ad = show_ad;
    }
    @DataField(columnName = "show_ad")
    private String					show_ad;
	public String getThumbnail_id() {
        return thumbnail_id;
    }
    public void setThumbnail_id(String thumbnail_id) {
        this.thumbnail_id = thumbnail_id;
    }

    @DataField(columnName = "thumbnail_id")
	private String					thumbnail_id;
    
    @Deprecated
	public FileData getZip_file() {
        return zip_file;
    }
    @DataField(columnName = "zip_file")
	@Deprecated
	private FileData				zip_file							= new FileData();
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	@DataField(columnName = "search")
	private String					search;

	@DataField(columnName = "append")
	private String					append;
	@DataField(columnName = "name")
	private String					name;
	@DataField(columnName = "price")
	private String					price;
	@DataField(columnName = "author")
	private String					author;

	/**
	 * Final and created with the object. addResourceData appends to it and getResourceList returns
	 * this same list, so insertion order is the order that getAllFile and getBackground scan.
	 */
	@DataField(columnName = "resourceList")
	private final List<WallpaperResourceData>		resourceList				= new ArrayList<WallpaperResourceData>();

	@DataField(columnName = "hash")
	private String					hash								= null;
	@DataField(columnName = "enable")
	private String					enable								= null;

	@DataField(columnName = "sequence")
	private String					sequence							= null;
	/**
	 * Final and never null, so getAllFile and getDescription call into it directly.
	 */
	@DataField(columnName = "itemData")
	private final WallpaperItemData			itemData							= new WallpaperItemData();
	/**
	 * Not final but has no setter here. getDetail_image returns the object itself for in-place
	 * changes.
	 */
	@DataField(columnName = "detail_image")
	private FileData	            detail_image 	 					= new FileData();
	public WallpaperSourceData() {
		super();
	}

	
	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Returns the image of the first resource whose type equals "background" exactly, and ignores
	 * later matches. An empty list or no match gives null.
	 */
	public FileData getBackground(){
		if(resourceList != null){
			for(WallpaperResourceData res : resourceList){
				if("background".equals(res.getType())){
					return res.getImage();
				}
			}
		}
		return null;
	}
	
	public WallpaperItemData getItemData() {
		return itemData;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * Appends at the end without checking for duplicates.
	 */
	public void addResourceData(WallpaperResourceData data){
		resourceList.add(data);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_source;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public List<WallpaperResourceData> getResourceList() {
		return resourceList;
	}
	
	public String getAppend() {
		return append;
	}

	public void setAppend(String append) {
		this.append = append;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public FileData getDetail_image() {
		return detail_image;
	}
	/**
	 * The description is kept on itemData rather than on this class, so it is read from there.
	 */
	public String getDescription(){
	    return itemData != null ? itemData.getDescription() : null;
	}
}
