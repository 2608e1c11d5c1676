/*
 * Reads a wallpaper document into a WallpaperSourceData. When the root tag is "resource", its
 * attributes fill the item data, and each "item" child becomes one WallpaperResourceData in the
 * resource list, in document order. Any other root falls back to the generic XML parser, with the
 * result cast to WallpaperSourceData. Writing uses the generic XML formatter.
 */
package com.fenrovel.xml.document;

import com.fenrovel.common.data.simple.DataHelper;
import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

class WallpaperResourceParser extends AbstractConfigDocument<WallpaperSourceData> {

	private final ILogger log = LoggerFactory.getLogger(getClass());

	@Override
	protected WallpaperSourceData doParse(byte[] buf)
			throws VTDNavParserException {
		WallpaperSourceData ret = null;
		if (buf != null) {
			// The parser is built and the root tag read outside the try, so errors here reach
			// parse as VTDNavParserException, which logs them and returns null.
			VTDNavParser parser = new VTDNavParser(buf);
			String name = parser.getCurrentTagName();
			try {
				if ("resource".equals(name)) {
					ret = new WallpaperSourceData();
					WallpaperItemData itemData = ret.getItemData();
					if ("resource".equals(name)) {
						itemData.setId(parser.getAttribute("id"));
						itemData.setType(parser.getAttribute("type"));
						itemData.setName(parser.getAttribute("name"));
						itemData.setDownload(parser.getAttribute("download"));
						itemData.setCustom(parser.getAttribute("custom"));
						itemData.setSlide(parser.getAttribute("slide"));
						itemData.setTime(parser.getAttribute("time"));
						itemData.setSlide(parser.getAttribute("slide"));
						itemData.setSilver(parser.getAttribute("silver"));
						itemData.setGold(parser.getAttribute("gold"));
						itemData.setIndex(parser.getAttribute("index"));
						// The root's url, localpath and length attributes go into the thumbnail
						// rather than onto the item itself.
						itemData.getThumbnail().setUrl(parser.getAttribute("url"));
						itemData.getThumbnail().setPath(parser.getAttribute("localpath"));
						itemData.setDescription(parser.getAttribute("description"));//描述
						itemData.setVip_type(parser.getAttribute("vip_type"));
						itemData.setUpdate_wallpaper_id(parser.getAttribute("update_wallpaper_id"));
						itemData.setLiked(parser.getAttribute("liked"));
						itemData.getThumbnail().setLength(parser.getAttribute("length"));

						// The source data's id is copied from the item id so both carry the same
						// value.
						ret.setId(itemData.getId());
					}
					// toFirstChild moves onto the first "item" child and toNext onto each
					// following "item" sibling; both report false when there is none. Each pass
					// reads attributes at the current position, so all reads must finish before
					// the next move.
					if (parser.toFirstChild("item")) {
						do {
							WallpaperResourceData resourceData = new WallpaperResourceData();
							// As with the thumbnail, each item's length, localpath and url go into
							// its image object.
							resourceData.getImage().setLength(parser.getAttribute("length"));
							resourceData.setInteract(parser.getAttribute("interact"));
							resourceData.getImage().setPath(parser.getAttribute("localpath"));
							resourceData.setType(parser.getAttribute("type"));
							resourceData.setPosx(parser.getAttribute("posx"));
							resourceData.setPosy(parser.getAttribute("posy"));
							resourceData.setId(parser.getAttribute("id"));
							resourceData.setLayer(parser.getAttribute("layer"));
							resourceData.getImage().setUrl(parser.getAttribute("url"));
							resourceData.setScreen(parser.getAttribute("screen"));
							resourceData.setCovered(parser.getAttribute("covered"));
							resourceData.setIscale(parser.getAttribute("iscale"));
							resourceData.setKey(parser.getAttribute("key"));
							resourceData.setEdit(parser.getAttribute("edit"));
							resourceData.setApp_package(parser.getAttribute("app_package"));
							resourceData.setApp_url(parser.getAttribute("app_url"));
							resourceData.setResid(parser.getAttribute("resid"));
							resourceData.setLimit(parser.getAttribute("limit"));
							resourceData.setParam_type(parser.getAttribute("param_type"));
							resourceData.setParam_value(parser.getAttribute("param_value"));
							resourceData.setFlash_edit(parser.getAttribute("flash_edit"));
							resourceData.setiRotation(parser.getAttribute("i_rotation"));
							resourceData.setHide(parser.getAttribute("hide"));

							ret.getResourceList().add(resourceData);
						} while (parser.toNext("item"));
					}
				} else {
					// 读取以前的数据
					String content = EncodingUtils.getUTFString(buf);
					// A root of another type makes this cast throw, and that is caught below like
					// any other failure.
					ret = (WallpaperSourceData) DataHelper.getHelper().parserXML(content);
				}
			} catch (Exception e) {
				// Any failure while reading, including a failed cast, is logged and yields null,
				// which parse passes on to its caller.
				log.error("", e);
				ret = null;
			}
		}
		return ret;
	}

	@Override
	protected String doFormat(WallpaperSourceData t) throws IQBufferException {
		return DataHelper.getHelper().formatXML(t);
	}

}
