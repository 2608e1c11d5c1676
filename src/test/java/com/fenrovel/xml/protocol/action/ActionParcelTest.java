/*
 * Checks that an ActionMap holding every action kind, including a nested ActionArray, survives
 * being written to an Android Parcel and read back through ParcelDDAction.CREATOR. Each value is
 * compared through its typed getter, and the undefined and null entries, which carry no value, are
 * compared by ActionType.
 */
package com.fenrovel.xml.protocol.action;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionParcelTest {

	/** What crosses the IPC service: every kind of action, as ParcelDDActionCreator reads it back. */
	@Test
	public void everyActionSurvivesAParcelRoundTrip() {
		ActionArray array = new ActionArray();
		array.add(new StringAction("lap"));
		array.add(new NullAction());
		ActionMap map = new ActionMap();
		map.put("text", new StringAction("a<b"));
		map.put("count", new IntegerAction(3));
		map.put("time", new LongAction(1234567890123L));
		map.put("speed", new DoubleAction(2.5));
		map.put("on", new BooleanAction(true));
		map.put("missing", new UndefineAction());
		map.put("list", array);

		Parcel parcel = Parcel.obtain();
		map.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data, so it is rewound to 0; reading from
		// the end would find nothing.
		parcel.setDataPosition(0);
		// CREATOR returns the base type, and the cast holds only because the top-level value
		// written was an ActionMap.
		ActionMap copy = (ActionMap) ParcelDDAction.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals("a<b", ((StringAction) copy.getValueByKey("text")).getValue());
		assertEquals(3, ((IntegerAction) copy.getValueByKey("count")).getIntValue());
		assertEquals(1234567890123L, ((LongAction) copy.getValueByKey("time")).getLongValue());
		// Delta 0 is enough because 2.5 is exact in binary, so the copy must match it exactly.
		assertEquals(2.5, ((DoubleAction) copy.getValueByKey("speed")).getDoubleValue(), 0);
		assertEquals(true, ((BooleanAction) copy.getValueByKey("on")).getBooleanValue());
		assertEquals(ActionType.UNDEFINE, copy.getValueByKey("missing").getType());
		ParcelDDAction[] values = ((ActionArray) copy.getValueByKey("list")).getValues();
		assertEquals("lap", ((StringAction) values[0]).getValue());
		assertEquals(ActionType.NULL, values[1].getType());
	}
}
