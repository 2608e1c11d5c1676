/*
 * Writes a fixed sequence of device and environment values, all read from PhoneSystemStatus, into
 * a ParallelPacket as sibling child elements. Subclasses call appendDeviceInfo from their segment
 * builders, after any identity fields of their own. Elements come out in call order. Most are
 * simple text elements, but platform and product are opened, given attributes and text, and then
 * closed explicitly.
 */
package com.fenrovel.xml.protocol.connect;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.protocol.AbstractProtocol;

public abstract class DeviceInfoProtocol extends AbstractProtocol {
	protected static void appendDeviceInfo(ParallelPacket packet) throws IQBufferException {

		packet.appendClosedTextTag("resource", PhoneSystemStatus.getResource());

		// platform is opened rather than written closed because it carries a version attribute as
		// well as text. closeCurrentTag must follow before the next sibling, or every later
		// element would nest inside it. The same holds for product below.
		packet.appendTag("platform");
		packet.appendAttribute("version", PhoneSystemStatus.getPlatformVersion());
		packet.appendText(PhoneSystemStatus.getPlatform());
		packet.closeCurrentTag();

		packet.appendTag("product");
		packet.appendAttribute("soft", PhoneSystemStatus.getSoftVersion());
		packet.appendAttribute("micro", PhoneSystemStatus.getMicroVersion());
		packet.appendAttribute("file", PhoneSystemStatus.getFileVersion());
		packet.appendText(PhoneSystemStatus.getProductName());
		packet.closeCurrentTag();

		packet.appendClosedTextTag("promotion", PhoneSystemStatus.getChannelId());

		packet.appendClosedTextTag("imei", PhoneSystemStatus.getImei());
		packet.appendClosedTextTag("device", PhoneSystemStatus.getModel());

		packet.appendClosedTextTag("mnc", PhoneSystemStatus.getMnc());
		packet.appendClosedTextTag("mcc", PhoneSystemStatus.getMcc());
		packet.appendClosedTextTag("lac", PhoneSystemStatus.getLac());
		packet.appendClosedTextTag("cellid", PhoneSystemStatus.getCellId());
		packet.appendClosedTextTag("apn", PhoneSystemStatus.getApnName());

		packet.appendClosedTextTag("timezone", PhoneSystemStatus.getTimezone());
		packet.appendClosedTextTag("language", PhoneSystemStatus.getLangugeType());

		packet.appendClosedTextTag("smscenter", PhoneSystemStatus.getSMSCenter());

		packet.appendClosedTextTag("package", PhoneSystemStatus.getPackageName());

		packet.appendClosedTextTag("paper_id", PhoneSystemStatus.getPaperID());

		packet.appendClosedTextTag("finger_print", PhoneSystemStatus.getFingerprint());

		// The network type is concatenated with an empty string so that it is passed as text to
		// appendClosedTextTag.
		packet.appendClosedTextTag("network_type", "" + PhoneSystemStatus.getNetworkType());

		// Screen dimensions go through String.valueOf so that the pixel counts are written as
		// decimal text.
		packet.appendClosedTextTag("screen_width", String.valueOf(PhoneSystemStatus.getWidthPixels()));
		packet.appendClosedTextTag("screen_height", String.valueOf(PhoneSystemStatus.getHeightPixels()));

		packet.appendClosedTextTag("lockscreen_id", PhoneSystemStatus.getCurrentLockScreenID());
		packet.appendClosedTextTag("wallpaper_id", PhoneSystemStatus.getCurrentWallpaperID());

		// background is the negation of isMainActivityShown, so "true" means the main activity is
		// not on screen.
		packet.appendClosedTextTag("background", String.valueOf(!PhoneSystemStatus.isMainActivityShown()));
	}
}
