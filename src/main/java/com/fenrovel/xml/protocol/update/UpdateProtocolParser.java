/*
 * Builds the update request and parses its response. creatSegment reports the phone's software
 * version and the local file version in a packet, and throws when the software version is unknown.
 * The response parser fills a SimpleUpdateProtocol from the optional soft element's update type
 * and links. It then reads each content element's version and its items, keyed by local path.
 */
package com.fenrovel.xml.protocol.update;

import com.fenrovel.common.data.simple.local.UpdateContentData;
import com.fenrovel.common.data.simple.local.UpdateItemData;
import com.fenrovel.common.data.simple.local.UpdateSoftData;
import com.fenrovel.common.data.simple.protocol.SimpleUpdateProtocol;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.exception.FenrovelException;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocol;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.vtd.IParser;

import java.util.Map;

public class UpdateProtocolParser extends AbstractProtocol {
	private final ILogger	logger2	= LoggerFactory.getLogger(getClass());

	@Override
	protected Object parserMethod(IParser parser) throws Exception {
		return parseProtocol(parser);
	}

	/**
	 * Emits a soft tag carrying the software version, then a content tag named local carrying the
	 * file version, closing each tag before opening the next.
	 */
	@Override
	public IPacket creatSegment(IProtocolParameters parameters) throws Exception {
		String softv = PhoneSystemStatus.getSoftVersion();
		if (softv == null) {
			throw new FenrovelException(FenrovelException.EXCEPTION_TYPE.error, "bad_request");
		}
		int fileVersion = PhoneSystemStatus.getFileVersion();
		ParallelPacket packet = new ParallelPacket();
		packet.appendTag("soft");
		packet.appendAttribute("version", softv);
		packet.closeCurrentTag();
		packet.appendTag("content");
		packet.appendAttribute("name", "local");
		packet.appendAttribute("version", fileVersion);
		packet.closeCurrentTag();
		return packet;
	}

	/**
	 * Reads the "soft" and "content" elements of an update response into a SimpleUpdateProtocol.
	 * 
	 * @param parser
	 * @return
	 */
	private SimpleUpdateProtocol parseProtocol(IParser parser) throws Exception {
		SimpleUpdateProtocol protocol = new SimpleUpdateProtocol();
		if (parser.toFirstChild("soft")) {
			UpdateSoftData updateSoftData = protocol.getUpdateSoftData();
			String type = parser.getAttribute("type");
			// A missing or unrecognised type makes valueOf throw; the exception is only logged and
			// the type stays none.
			UpdateSoftData.UPDATE_TYPE updateType = UpdateSoftData.UPDATE_TYPE.none;
			try {
				updateType = UpdateSoftData.UPDATE_TYPE.valueOf(type);
			} catch (Exception e) {
				logger2.info("error", e);
			}
			updateSoftData.setType(updateType);
			updateSoftData.setUrl(parser.getAttribute("url"));
			updateSoftData.setDescribe(parser.getAttribute("describe"));
			updateSoftData.setLink(parser.getAttribute("link"));
			// Returns to the response root so that the content lookup below searches the siblings
			// of soft, not its children.
			parser.toParent();
		}
		if (parser.toFirstChild("content")) {
			do {
				UpdateContentData updateContentData = new UpdateContentData();
				String pet = parser.getAttribute("pet");
				String version = parser.getAttribute("version");
				// Items are read only when both pet and version are present. Otherwise the object
				// is still stored below, with those fields never set.
				if (pet != null && version != null) {
					updateContentData.setVersion(version);
					updateContentData.setPet(pet);
					if (parser.toFirstChild("item")) {
						Map<String, UpdateItemData> itemMap = updateContentData.getItemMap();
						do {
							String path = parser.getAttribute("localpath");
							String url = parser.getAttribute("url");
							String length = parser.getAttribute("length");
							String hash = parser.getAttribute("hash");
							String ope = parser.getAttribute("type");
							// As with the soft type, an unknown or absent operation falls back to
							// none after logging.
							UpdateItemData.OPERATE_TYPE opeType = UpdateItemData.OPERATE_TYPE.none;
							try {
								opeType = UpdateItemData.OPERATE_TYPE.valueOf(ope);
							} catch (Exception e) {
								logger2.error("", e);
							}
							UpdateItemData itemData = new UpdateItemData();
							itemData.getFileData().setPath(path);
							itemData.getFileData().setUrl(url);
							itemData.getFileData().setLength(length);
							itemData.getFileData().setHash(hash);
							itemData.setType(opeType);
							// Items that share a localpath overwrite one another, and the last one
							// read wins.
							itemMap.put(path, itemData);
						} while (parser.toNext("item"));
						// Steps back to the content element so that toNext can find the following
						// content sibling.
						parser.toParent();
					}
				}
				// Content entries are keyed by pet, so a later element with the same pet replaces
				// an earlier one.
				protocol.getContentMap().put(updateContentData.getPet(), updateContentData);
			} while (parser.toNext("content"));
		}
		return protocol;
	}

}
