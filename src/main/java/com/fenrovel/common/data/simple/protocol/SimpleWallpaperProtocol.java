/*
 * Declares no DataField fields and only fixes the request's identity: domain wallpaper, namespace
 * jabber:iq:wallpaper, version 0 and method simple:wallpaper, with data name simple_wallpaper.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * Wallpaper request.
 */
public class SimpleWallpaperProtocol extends AbstractSimpleProtocol {

	@Override
	public String getDomain() {
		return "wallpaper";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:wallpaper";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public String getMethod() {
		return "simple:wallpaper";
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper;
	}

}
