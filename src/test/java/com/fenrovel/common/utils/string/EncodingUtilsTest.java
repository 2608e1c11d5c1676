package com.fenrovel.common.utils.string;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodingUtilsTest {

	/** The packets escape what they write into XML and the parser takes it back. */
	@Test
	public void xmlEscapingRoundTrips() {
		String text = "Tom & \"Jerry\" <lap 'one'> &amp;";
		String escaped = EncodingUtils.escapeForXML(text);
		assertEquals("Tom &amp; &quot;Jerry&quot; &lt;lap &apos;one&apos;&gt; &amp;amp;", escaped);
		assertEquals(text, EncodingUtils.unescapeFromXML(escaped));
	}
}
