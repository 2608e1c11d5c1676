package com.fenrovel.connection.http.kind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperTagsProtocol;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.StandIn;
import com.fenrovel.connection.UrlBuilder;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class TransportRulesTest {
	private MakerServer server;

	@Before
	public void findServer() {
		server = StandIn.server();
	}

	/**
	 * A request stamped with another date than the server's gets 404 and the server's date in
	 * "date_"; the login sends it again stamped with that date, and the query goes through.
	 */
	@Test
	public void loginRetriesWithTheServersDateAfterA404() throws Exception {
		server.setDate("2031-05-04");
		try {
			assertNotNull(ProviderFactory.getServiceProvider().toQuery(tags(new AtomicBoolean())).get(30000));
			assertTrue(UrlBuilder.getInstance().getUrl()
					.contains("&st=" + DigestStringUtils.hash("YOUR_STAMP_SALT-android-2031-05-04")));
		} finally {
			server.setDate(null);
		}
	}

	/**
	 * A reply that fails to parse is dropped: the query waits out its time and hears of the error,
	 * and the session goes on answering the next one.
	 */
	@Test
	public void aReplyThatFailsToParseLeavesTheQueryToTimeOut() throws Exception {
		assertNotNull(ProviderFactory.getServiceProvider().toQuery(tags(new AtomicBoolean())).get(30000));
		server.garbleNextReply();
		AtomicBoolean error = new AtomicBoolean();
		try {
			ProviderFactory.getServiceProvider().toQuery(tags(error)).get(5000);
			fail("a garbled reply gave a result");
		} catch (TaskException e) {
			assertEquals(TaskError.timeout, e.getError());
		}
		assertTrue(error.get());
		assertNotNull(ProviderFactory.getServiceProvider().toQuery(tags(new AtomicBoolean())).get(30000));
	}

	private static SimpleProtocolParameters tags(final AtomicBoolean error) {
		SimpleProtocolParameters parameters = new SimpleProtocolParameters(new SimpleWallpaperTagsProtocol());
		parameters.setCallback(new IProtocolCallBack() {
			@Override
			public void handleSimpleData(SimpleData data) {
			}

			@Override
			public void handleError() {
				error.set(true);
			}
		});
		return parameters;
	}
}
