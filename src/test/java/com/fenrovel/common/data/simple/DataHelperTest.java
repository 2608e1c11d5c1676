package com.fenrovel.common.data.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperTagsProtocol;
import com.fenrovel.common.data.simple.util.DataException;

import org.junit.Test;

public class DataHelperTest {

	/**
	 * A tags reply as SimpleProtocolHandler hands it to parserXML: a list of beans, each with a
	 * nested file bean.
	 */
	private static final String TAGS_REPLY = "<beans xmlns=\"http://www.fenrovel.com/config/beans\" version=\"1.0\">"
			+ "<bean name=\"simple_wallpaper_tags\">"
			+ "<property name=\"resolution_id\" value=\"720x1280\"/>"
			+ "<property name=\"tagList\"><list>"
			+ "<bean name=\"wallpaper_tag\">"
			+ "<property name=\"id\" value=\"7\"/><property name=\"tag\" value=\"cars\"/>"
			+ "<property name=\"thumbnail\"><bean name=\"file\">"
			+ "<property name=\"path\" value=\"tag/7.png\"/><property name=\"length\" value=\"42\"/>"
			+ "</bean></property>"
			+ "</bean>"
			+ "</list></property>"
			+ "</bean></beans>";

	@Test
	public void tagsReplyParsesIntoNestedDataAndFormatsBack() {
		IDataHelper helper = DataHelper.getHelper();
		SimpleWallpaperTagsProtocol reply = (SimpleWallpaperTagsProtocol) helper.parserXML(TAGS_REPLY);
		assertTags(reply);

		// What formatXML writes (the request side of the handler) reads back to the same data.
		String xml = helper.formatXML(reply);
		assertTags((SimpleWallpaperTagsProtocol) helper.parserXML(xml));
	}

	private static void assertTags(SimpleWallpaperTagsProtocol reply) {
		assertEquals("720x1280", reply.getResolution_id());
		assertEquals(1, reply.getTagList().size());
		WallpaperTagData tag = reply.getTagList().get(0);
		assertEquals("7", tag.getId());
		assertEquals("cars", tag.getTag());
		assertEquals("tag/7.png", tag.getThumbnail().getPath());
		assertEquals("42", tag.getThumbnail().getLength());
		assertNull(tag.getThumbnail().getUrl());
	}

	@Test
	public void badDocumentsAreRejected() {
		IDataHelper helper = DataHelper.getHelper();
		assertBadRequest(helper, "<beans xmlns=\"http://example.org/other\"><bean name=\"file\"/></beans>");
		assertBadRequest(helper, "<beans xmlns=\"http://www.fenrovel.com/config/beans\"></beans>");
		// Text that is not XML at all gives no data rather than an exception.
		assertNull(helper.parserXML("<beans><bean"));
	}

	private static void assertBadRequest(IDataHelper helper, String xml) {
		try {
			helper.parserXML(xml);
			fail("no DataException for " + xml);
		} catch (DataException e) {
			assertEquals("bad_request", e.getMessage());
		}
	}
}
