/*
 * Describes one resource inside a wallpaper: its image, thumbnail and script file, its placement
 * and size, its touch and script settings, app links, a parameter map and an optional nested
 * resource of the same type. Every plain value is a String, every field has a @DataField column
 * name, and the class reports DATA_NAME.wallpaper_resource. WallpaperSourceData keeps these in its
 * resourceList. Its getBackground returns the image of the first one typed "background", and its
 * getAllFile collects each one's image, thumbnail and script file. The accessors do no checking or
 * conversion.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class WallpaperResourceData extends AbstractKnownData{
    @DataField(columnName="lock_screen")
    private String lock_screen;
    
    public String getLock_screen() {
        return lock_screen;
    }

    public void setLock_screen(String lock_screen) {
        this.lock_screen = lock_screen;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    @DataField(columnName = "show_type")
    private String			show_type;
    
    public FileData getScript_file() {
        return script_file;
    }

    /**
     * Initialized with the object and never reassigned in this class, with a getter but no setter,
     * so getScript_file always returns a FileData. WallpaperSourceData.getAllFile includes it only
     * when its path is non-empty.
     */
    @DataField(columnName = "script_file")
    private FileData		script_file					= new FileData();
    
    /**
     * Returns the map held in the field itself, so puts and removes by the caller change this
     * object. There is no setter.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    @DataField(columnName = "paramMap ")
    private Map<String, String>	paramMap					= new HashMap<String, String>();
    @DataField(columnName = "id")
    private String				id;
    /**
     * Explicitly null to start, like key and interact. WallpaperSourceData.getBackground compares
     * it with "background" by exact, case-sensitive equals, so only that exact word marks a
     * background resource.
     */
    @DataField(columnName = "type")
    private String				type						= null;
    @DataField(columnName = "key")
    private String				key							= null;
    @DataField(columnName = "interact")
    private String				interact					= null;
    /**
     * touch_enable and touch_full_screen are independent strings. No accessor checks one against
     * the other.
     */
    @DataField(columnName = "touch_enable")
    private String              touch_enable;
    
    public String getTouch_enable() {
        return touch_enable;
    }

    public void setTouch_enable(String touch_enable) {
        this.touch_enable = touch_enable;
    }

    public String getTouch_full_screen() {
        return touch_full_screen;
    }

    public void setTouch_full_screen(String touch_full_screen) {
        this.touch_full_screen = touch_full_screen;
    }

    @DataField(columnName = "touch_full_screen")
    private String              touch_full_screen;
    
    
    public String getScript_index() {
        return script_index;
    }

    public void setScript_index(String script_index) {
        this.script_index = script_index;
    }

    public String getScript_tag() {
        return script_tag;
    }

    public void setScript_tag(String script_tag) {
        this.script_tag = script_tag;
    }

    @DataField(columnName = "script_index")
    private String              script_index;
    
    @DataField(columnName = "script_tag")
    private String              script_tag;
    
    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getiRotation() {
        return iRotation;
    }

    public void setiRotation(String iRotation) {
        this.iRotation = iRotation;
    }

    @DataField(columnName = "hide")
    private String              hide;
    @DataField(columnName = "iRotation")
    private String              iRotation;
    
    
    @DataField(columnName = "flash_edit")
    private String				flash_edit;
    public String getFlash_edit() {
		return flash_edit;
	}
	public void setFlash_edit(String flash_edit) {
		this.flash_edit = flash_edit;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}

	@DataField(columnName = "tags")
    private String				tags;
    @DataField(columnName = "sub_id")
    private String				sub_id;
    
    public String getSub_id() {
        return sub_id;
    }
    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }
    public String getEnabled() {
        return enabled;
    }
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
    @DataField(columnName = "enabled")
    private String				enabled;
    
    /**
     * Stays null until setSub_data is called. Because it has the same type, resources can nest to
     * any depth, and code walking the chain must stop at null.
     */
    public WallpaperResourceData getSub_data() {
        return sub_data;
    }
    public void setSub_data(WallpaperResourceData sub_data) {
        this.sub_data = sub_data;
    }

    @DataField(columnName = "sub_data")
    private WallpaperResourceData	sub_data;    
    
	@DataField(columnName = "length")
	private String				length ;
	
	
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getLocalpath() {
		return localpath;
	}
	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}
	/**
	 * A bare path string kept apart from the FileData fields below. Nothing here keeps it in step
	 * with them.
	 */
	@DataField(columnName = "localpath")
	private String				localpath ;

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

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    @DataField(columnName = "param_type")
	private String				param_type;
	@DataField(columnName = "param_value")
	private String				param_value;
	@DataField(columnName = "replace")
	private String				replace;

	/**
	 * Final and created with the object, so getImage never returns null. This is the FileData that
	 * WallpaperSourceData.getBackground hands back for a background resource.
	 */
	@DataField(columnName = "image")
	private final FileData		image						= new FileData();
	public FileData getImage() {
		return image;
	}
	/**
	 * Final like image, so getThumbnail always returns the same object. getAllFile in
	 * WallpaperSourceData adds it only when it has a path.
	 */
	@DataField(columnName = "thumbnail")
	private final FileData		thumbnail					= new FileData();
	public FileData getThumbnail() {
		return thumbnail;
	}

	
	
	/**
	 * The app package and URL are stored separately, and neither setter looks at the other.
	 */
	@DataField(columnName = "app_package")
	private String				app_package;
    @DataField(columnName = "app_url")
    private String				app_url;
    public String getApp_package() {
        return app_package;
    }
    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }
    public String getApp_url() {
        return app_url;
    }
    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Size and placement values such as height, width, iscale, screen, layer, posx and posy are
	 * stored as strings. No accessor parses or range-checks them, so the number format is left to
	 * whoever reads them.
	 */
	@DataField(columnName = "height")
	private String				height;
	@DataField(columnName = "width")
	private String				width;
	@DataField(columnName = "covered")
	private String				covered;
	@DataField(columnName = "edit")
	private String				edit; 
	@DataField(columnName = "iscale")
	private String				iscale;
	@DataField(columnName = "screen")
	private String				screen;
	@DataField(columnName = "layer")
	private String				layer;
	@DataField(columnName = "posy")
	private String				posy;
	@DataField(columnName = "posx")
	private String				posx;
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getCovered() {
		return covered;
	}
	public void setCovered(String covered) {
		this.covered = covered;
	}
	public String getEdit() {
		return edit;
	}
	public void setEdit(String edit) {
		this.edit = edit;
	}
	public String getIscale() {
		return iscale;
	}
	public void setIscale(String iscale) {
		this.iscale = iscale;
	}
	public String getScreen() {
		return screen;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}
	public String getLayer() {
		return layer;
	}
	public void setLayer(String layer) {
		this.layer = layer;
	}
	public String getPosy() {
		return posy;
	}
	public void setPosy(String posy) {
		this.posy = posy;
	}
	public String getPosx() {
		return posx;
	}
	public void setPosx(String posx) {
		this.posx = posx;
	}
	

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getInteract() {
		return interact;
	}
	public void setInteract(String interact) {
		this.interact = interact;
	}
	
	public String getResid() {
        return resid;
    }
    public void setResid(String resid) {
        this.resid = resid;
    }

    @DataField(columnName = "resid")
    private String              resid;

	/**
	 * Fixed kind tag: every instance answers wallpaper_resource, including one held as another
	 * resource's sub_data.
	 */
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_resource;
	}
    public String getLimit() {
        return limit;
    }
    public void setLimit(String limit) {
        this.limit = limit;
    }
    @DataField(columnName = "limit")
    private String              limit;

}
