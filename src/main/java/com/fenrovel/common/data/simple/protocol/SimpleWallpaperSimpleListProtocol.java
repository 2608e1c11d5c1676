package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Pages through the short wallpaper list of one tag: the reply's wallpaper_simple_text is a run of
 * "id,enabled,hash;" entries, index is where the next page starts, more is "1" while pages remain
 * and max is the batch size.
 */
public class SimpleWallpaperSimpleListProtocol extends AbstractSimpleProtocol {

	@DataField(columnName = "tags")
	private String tags = null;
	@DataField(columnName = "index")
	private String index = null;
	@DataField(columnName = "more")
	private String more = null;
	@DataField(columnName = "max")
	private String max = null;
	@DataField(columnName = "wallpaper_simple_text")
	private String wallpaper_simple_text = null;

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getMore() {
		return more;
	}

	public String getMax() {
		return max;
	}

	public String getWallpaper_simple_text() {
		return wallpaper_simple_text;
	}

	@Override
	public String getDomain() {
		return "livewallpaper";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:livewallpaper";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public String getMethod() {
		return "simple:wallpaper:simple:list";
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_simple_list;
	}

}
