/*
 * Checks how ICrossProvider routes engine calls by Event. An ICrossEventHandler answers a call,
 * and its DDAction becomes engineCallJava's result. A second such handler for the same event
 * returns false, and the first keeps answering. INotifyJavaEventHandler listeners can be several
 * per event and run before the answering handler. An AbstractEventsHandler takes every event it
 * lists and is accepted even where a single-event handler is registered. Handlers append their
 * names to the calls list, from which the tests read order and count.
 */
package com.fenrovel.component.wallpaper.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrovel.component.provider.ICrossProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ActionMap.Event;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossProviderTest {

	private final List<String> calls = new ArrayList<String>();

	/**
	 * Each handler records its name when called and answers with a StringAction holding that name,
	 * so both the reply and the call order can be checked.
	 */
	private ICrossEventHandler handler(final Event event, final String name) {
		return new ICrossEventHandler() {
			public Event getEvent() {
				return event;
			}

			public DDAction callJava(ActionMap action) {
				calls.add(name);
				return new StringAction(name);
			}
		};
	}

	/**
	 * The action string is arbitrary; routing depends only on the event.
	 */
	private static ActionMap call(Event event) {
		ActionMap action = new ActionMap();
		action.setEvent(event);
		action.setAction("a");
		return action;
	}

	@Test
	public void notifyListenersRunBeforeTheOneCallbackHandler() {
		ICrossProvider cross = ProviderFactory.getCrossProvider();
		assertTrue(cross.addEventHandler(handler(Event.shake, "first")));
		assertFalse(cross.addEventHandler(handler(Event.shake, "second")));
		cross.addEventHandler(new INotifyJavaEventHandler() {
			public Event getEvent() {
				return Event.shake;
			}

			public void notifyJava(ActionMap value) {
				calls.add("notify");
			}
		});

		DDAction reply = cross.engineCallJava(call(Event.shake));

		assertEquals("first", ((StringAction) reply).getValue());
		// The listener ran before the answering handler, and "second" never ran.
		assertEquals("[notify, first]", calls.toString());
		// accer has no handler, so the provider returns null.
		assertNull(cross.engineCallJava(call(Event.accer)));
	}

	@Test
	public void aHandlerOfSeveralEventsTakesEachOfThem() {
		ICrossProvider cross = ProviderFactory.getCrossProvider();
		cross.addEventHandler(handler(Event.scale, "single"));
		AbstractEventsHandler both = new AbstractEventsHandler() {
			public Event[] getEvents() {
				return new Event[] { Event.scale, Event.push };
			}

			public DDAction callJava(ActionMap action) {
				return new StringAction(action.getEvent().name());
			}
		};
		// This returns true even though scale already has "single". The next assertion shows that
		// "both" now answers for scale.
		assertTrue(cross.addEventHandler(both));

		assertEquals("scale", ((StringAction) cross.engineCallJava(call(Event.scale))).getValue());
		assertEquals("push", ((StringAction) cross.engineCallJava(call(Event.push))).getValue());
		// "single" was never called once "both" was added.
		assertEquals(0, calls.size());
	}

	@Test
	public void removingOneListenerKeepsTheOthersOfItsEvent() {
		ICrossProvider cross = ProviderFactory.getCrossProvider();
		INotifyJavaEventHandler leaving = notifier(Event.shake, "leaving");
		cross.addEventHandler(leaving);
		cross.addEventHandler(notifier(Event.shake, "staying"));

		// The listener is removed by passing the same instance that was added.
		cross.removeEventHandler(leaving);
		cross.engineCallJava(call(Event.shake));

		assertEquals("[staying]", calls.toString());
	}

	private INotifyJavaEventHandler notifier(final Event event, final String name) {
		return new INotifyJavaEventHandler() {
			public Event getEvent() {
				return event;
			}

			public void notifyJava(ActionMap value) {
				calls.add(name);
			}
		};
	}
}
