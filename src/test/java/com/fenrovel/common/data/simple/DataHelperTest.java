/*
 * Checks how DataHelper.parserXML handles documents it cannot use. Well-formed XML in a foreign
 * namespace, or a beans element with no bean in it, must throw DataException with the message
 * "bad_request". Text that is not well-formed XML returns null instead.
 */
package com.fenrovel.common.data.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fenrovel.common.data.simple.util.DataException;

import org.junit.Test;

public class DataHelperTest {

	@Test
	public void badDocumentsAreRejected() {
		IDataHelper helper = DataHelper.getHelper();
		assertBadRequest(helper, "<beans xmlns=\"http://example.org/other\"><bean name=\"file\"/></beans>");
		assertBadRequest(helper, "<beans xmlns=\"http://www.fenrovel.com/config/beans\"></beans>");
		// Text that is not XML at all gives no data rather than an exception.
		assertNull(helper.parserXML("<beans><bean"));
	}

	/**
	 * The AssertionError thrown by fail is not a DataException, so it passes the catch and fails
	 * the test whenever parsing succeeds.
	 */
	private static void assertBadRequest(IDataHelper helper, String xml) {
		try {
			helper.parserXML(xml);
			fail("no DataException for " + xml);
		} catch (DataException e) {
			assertEquals("bad_request", e.getMessage());
		}
	}
}
