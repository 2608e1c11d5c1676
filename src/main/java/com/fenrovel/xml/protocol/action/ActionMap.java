/*
 * Keyed node of an action tree that converts between SimpleData-style objects and typed actions,
 * and that travels through Android parcels. Values live in a HashMap, while a separate list
 * records keys in the order put was called, and getKeys and getValues follow that order. Building
 * from SimpleData walks each property through getActionByObject, and toSimpleData reverses the
 * walk through getObjectByAction. Typed getters coerce the stored action to the requested
 * primitive and otherwise return the supplied default.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.parent.UnknownData;
import com.fenrovel.common.data.simple.util.ListMap;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionMap extends ParcelDDAction {

	private static ILogger	log	= LoggerFactory.getLogger(ActionMap.class);

	/**
	 * Known values of the reserved event key. Each constant is GET unless its constructor names a
	 * type, and only empty, music, recorder and lua_notify_show are given PUSH.
	 */
	public enum Event {
		empty(Type.PUSH), music(Type.PUSH), recorder(Type.PUSH), wallpaper, scale, accer, wallpaper_diy, walkcount, play_movie, open_website, play_youtube, open_gp_search, edit_wallpaper, push, full_screen, shake, persist, send_and_load, flash_jumper, free_cache, uadata, base, message, livewallpaper, lua_ua, lua_notify_edit, sportgame, weixin, lua_notify_show(
				Type.PUSH), lua_image_folder, update, lock_screen, on_key_down, phone_system_event, viberate, wallpaper_update(
				Type.GET), battery_change, sprint;

		private Type	type;

		Event() {
			this(Type.GET);
		}

		Event(Type type) {
			this.type = type;
		}

		public Type getType() {
			return type;
		}

		/**
		 * Reserved key names under which setEvent and setAction store their strings.
		 */
		private static String event() {
			return "event";
		}

		private static String action() {
			return "action";
		}

	}

	public enum Type {
		PUSH, GET
	}

	/**
	 * Delegates to the shared creator and casts the result, so the parcel must begin with the MAP
	 * tag or the cast throws ClassCastException.
	 */
	public static final Parcelable.Creator<ActionMap>	CREATOR	= new Parcelable.Creator<ActionMap>() {
																	@Override
																	public ActionMap createFromParcel(Parcel source) {
																		return (ActionMap) ParcelDDAction.CREATOR.createFromParcel(source);
																	}

																	@Override
																	public ActionMap[] newArray(int size) {
																		return new ActionMap[size];
																	}
																};
	/**
	 * The map holds one action per key, and the last put wins. The actions list records every put
	 * key in call order, so putting a key twice leaves it twice in getKeys and getValues, and both
	 * entries resolve to the latest value.
	 */
	private Map<String, DDAction>						map;
	private List<String>								actions;

	public ActionMap() {
		super(ActionType.MAP);
		map = new HashMap<String, DDAction>();
		actions = new ArrayList<String>();
	}

	public void setEvent(Event event) {
		setEvent(event.name());
	}

	/**
	 * Writes the event only when none is stored yet, so the first call wins and later calls are
	 * ignored.
	 */
	public void setEvent(String event) {
		if (getValueByKey(Event.event()) == null) {
			put(Event.event(), new StringAction(event));
		}
	}

	/**
	 * Returns empty when no event is stored. It also returns empty when the stored name matches no
	 * constant, because valueOf then throws and the exception is only logged.
	 */
	public Event getEvent() {
		Event event = Event.empty;
		try {
			DDAction action = getValueByKey(Event.event());
			if (action != null && action instanceof StringAction) {
				event = Event.valueOf(((StringAction) action).getValue());
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return event;
	}

	public void setAction(String path) {
		put(Event.action(), new StringAction(path));
	}

	public String getAction() {
		try {
			DDAction action = getValueByKey(Event.action());
			if (action instanceof StringAction) {
				return ((StringAction) action).getValue();
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}

	/**
	 * Each property goes through getActionByObject, so a property of a type it does not handle,
	 * such as an Integer, makes this constructor throw IllegalArgumentException.
	 */
	public ActionMap(SimpleData simpleData) {
		this();
		for (String key : simpleData.keySet()) {
			put(key, getActionByObject(simpleData.getProperty(key)));
		}
	}

	public SimpleData toSimpleData() {
		return (SimpleData) getObjectByAction(this);
	}

	/**
	 * Recursively turns actions into plain objects: maps become UnknownData with converted values
	 * and arrays become lists. Every other action is cast to StringAction and yields its getValue
	 * string, so numbers and booleans come back as strings. An empty array gives null, because
	 * getValues returns null for it.
	 */
	@SuppressWarnings("unchecked")
	private Object getObjectByAction(DDAction action) {
		Object obj = null;
		if (action == null) {
			return null;
		}
		if (action.getType() == ActionType.MAP) {

			Map<String, DDAction>data = ((ActionMap)action).map;

			if (data != null) {
				obj = new UnknownData();
				for (String key : data.keySet()) {
					Object temp = getObjectByAction(data.get(key));
					((UnknownData) obj).putProperty(key, temp);
				}
			}

		} else if (action.getType() == ActionType.ARRAY) {
			ParcelDDAction [] array = ((ActionArray)action).getValues();
			if(array != null){
				List<Object> list = new ArrayList<Object>();
				for(ParcelDDAction act :array){
					list.add(getObjectByAction(act));
				}
				return list;
			}
		} else {
			obj = ((StringAction) action).getValue();
		}
		return obj;
	}

	/**
	 * Resolves each entry of the order list through the map, so the array length equals the number
	 * of put calls, not the number of distinct keys.
	 */
	public DDAction[] getValues() {
        DDAction[] array = new DDAction[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            array[i] = map.get(actions.get(i));
        }
        return array;
	}
	
	public String getStringValue() {
		return map.toString();
	}

	public String[] getKeys() {
		return actions.toArray(new String[actions.size()]);
	}

	/**
	 * Every StringAction subclass passes the instanceof test, so a stored IntegerAction also
	 * yields its string value here.
	 */
	public String getString(String key, String defaultValue) {
		DDAction action = getValueByKey(key);
		return action != null && action instanceof StringAction ? ((StringAction) action).getStringValue() : defaultValue;
	}

	public double getDouble(String key, double defaultValue) {
		DDAction action = getValueByKey(key);
		if (action != null) {
			if (action instanceof DoubleAction) {
				defaultValue = ((DoubleAction) action).getDoubleValue();
			} else if (action instanceof StringAction) {
				defaultValue = StringUtils.parseDouble(((StringAction) action).getStringValue(), defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * An IntegerAction is read directly. Any other StringAction, numeric subclasses included,
	 * matches the StringAction branch and is parsed from its string value, with the default passed
	 * as the fallback.
	 */
	public int getInt(String key, int defaultValue) {
		DDAction action = getValueByKey(key);
		if (action != null) {
			if (action instanceof IntegerAction) {
				defaultValue = ((IntegerAction) action).getIntValue();
			} else if (action instanceof StringAction) {
				defaultValue = StringUtils.parseInt(((StringAction) action).getStringValue(), defaultValue);
			} else if (action instanceof DoubleAction) {
				defaultValue = (int) ((DoubleAction) action).getDoubleValue();
			} else if (action instanceof LongAction) {
				defaultValue = (int) ((LongAction) action).getLongValue();
			}
		}
		return defaultValue;
	}

	/**
	 * Only a BooleanAction, or a string equal to true ignoring case, gives true. A string such as
	 * 1 or yes gives false, and maps and arrays leave the default.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		DDAction action = getValueByKey(key);
		if (action != null) {
			if (action instanceof BooleanAction) {
				defaultValue = ((BooleanAction) action).getBooleanValue();
			} else if (action instanceof StringAction) {
				defaultValue = "true".equalsIgnoreCase(((StringAction) action).getStringValue());
			}
		}
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		DDAction action = getValueByKey(key);
		if (action != null) {
			if (action instanceof LongAction) {
				defaultValue = ((LongAction) action).getLongValue();
			} else if (action instanceof StringAction) {
				defaultValue = StringUtils.parseLong(((StringAction) action).getStringValue(), defaultValue);
			} else if (action instanceof IntegerAction) {
				defaultValue = ((IntegerAction) action).getIntValue();
			} else if (action instanceof DoubleAction) {
				defaultValue = (long) ((DoubleAction) action).getDoubleValue();
			}
		}
		return defaultValue;
	}

	public DDAction getValueByKey(String key) {
		return map.get(key);
	}

	/**
	 * Appends the key to the order list before storing the value, with no duplicate check. A null
	 * value is accepted, and later typed reads treat it as absent.
	 */
	public void put(String t, DDAction value) {
		actions.add(t);
		map.put(t, value);
	}

	public void put(String t, int value) {
		put(t, new IntegerAction(value));
	}

	public void put(String t, long value) {
		put(t, new LongAction(value));
	}

	public void put(String t, String value) {
		put(t, new StringAction(value));
	}

	public void put(String t, boolean value) {
		put(t, new BooleanAction(value));
	}

	public void put(String t, double value) {
		put(t, new DoubleAction(value));
	}

	/**
	 * Builds an action tree from plain objects. Null stays null, strings become StringAction,
	 * lists become ActionArray, and Map, ListMap and SimpleData become ActionMap, with ListMap
	 * keys added in getKeyList order. Any other type, including a Number or a Boolean, throws
	 * IllegalArgumentException.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private DDAction getActionByObject(Object obj) {
		DDAction action = null;
		if (obj == null) {
			action = null;
		} else if (obj instanceof String) {
			action = new StringAction((String) obj);
		} else if (obj instanceof List) {

			ActionArray actionArray = new ActionArray();
			List<Object> list = (List<Object>) obj;
			for (Object object : list) {
			// Every result here is a ParcelDDAction subclass or null, so the cast holds, and a
			// null element is added to the array as null.
			action = getActionByObject(object);
				actionArray.add((ParcelDDAction) action);
			}
			action = actionArray;
		} else if (obj instanceof Map) {
			Map<String, ?> map = (Map<String, ?>) obj;
			action = new ActionMap();
			for (String key : map.keySet()) {
				((ActionMap) action).put(key, getActionByObject(map.get(key)));
			}

		} else if (obj instanceof ListMap) {
			action = new ActionMap();
			ListMap<?> map = (ListMap<?>) obj;
			for (String key : map.getKeyList()) {
				((ActionMap) action).put(key, getActionByObject(map.getValue(key)));
			}
		} else if (obj instanceof SimpleData) {
			action = new ActionMap((SimpleData) obj);
		} else {
			throw new IllegalArgumentException("Can't initialize DDAction with :" + obj);
		}
		return action;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the type tag, then the distinct key count, then each key and value in HashMap
	 * iteration order. The rebuilt map's key order can therefore differ from this one, and
	 * repeated keys appear only once.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeInt(map.size());
		Set<Map.Entry<String, DDAction>> set = map.entrySet();
		for (Map.Entry<String, DDAction> entry : set) {
			dest.writeString(entry.getKey());
			dest.writeParcelable((ParcelDDAction) entry.getValue(), 0);
		}
	}
	
	
}
