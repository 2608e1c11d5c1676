/*
 * Converts between annotated object fields and flat values by reflection. findField locates a
 * field by its DataField column name. getField reads the field, turning byte arrays into Base64
 * text and enums into their names. setField reverses this through valueToObject before assigning.
 * Reflection errors in either direction surface as DataException with code bad_response.
 */
package com.fenrovel.common.data.simple.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class DataUtil {
	/**
	 * Searches only fields declared on the object's own class, not inherited ones; an empty
	 * columnName falls back to the Java field name, and the method returns null when nothing
	 * matches.
	 */
	public static Field findField(final Object object, final String name) {
		final Field[] fields = object.getClass().getDeclaredFields();
		for (Field f : fields) {
			DataField df = f.getAnnotation(DataField.class);
			if (df != null) {
				String str = df.columnName();
				if (str == null || str.length() == 0) {
					str = f.getName();
				}
				if (str.equals(name)) {
					return f;
				}
			}
		}
		return null;
	}

	private static Object objectToValue(Object obj) {
		if (obj == null) {
			obj = null;
		} else {
			Class<?> c = obj.getClass();
			if (c == byte[].class) {
				String str = Base64.encodeToString((byte[]) obj);
				obj = str;
			} else if (Enum.class.isAssignableFrom(c)) {
				obj = ((Enum) obj).name();
			}
		}
		return obj;
	}

	/**
	 * Only String input is converted, according to the field's declared type; other values pass
	 * through as they are. If a number fails to parse, the string is kept, so setField's f.set
	 * then throws DataException. Boxed types such as Integer reach the last branch and end the
	 * same way, as does an unknown enum name.
	 */
	public static Object valueToObject(final Field f, Object object) {
		if (f == null || object == null) {
			object = null;
		} else if (object.getClass() == String.class) {
			Class<?> c = f.getType();
			final String str = (String) object;
			try {
				if (c == byte[].class) {
					object = Base64.decode(str.replaceAll("\r", "")
							.replaceAll("\n", ""));
				} else if (c == short.class) {
					object = new Short(str);
				} else if (c == int.class) {
					object = new Integer(str);
				} else if (c == long.class) {
					object = new Long(str);
				} else if (c == boolean.class) {
					// Any text other than true, ignoring case, gives false.
					object = Boolean.valueOf(str);
				} else if (c == float.class) {
					object = new Float(str);
				} else if (c == double.class) {
					object = new Double(str);
				} else if (c == byte.class) {
					object = new Byte(str);
				} else if (c == String.class) {
					object = str;
				} else if (Enum.class.isAssignableFrom(c)) {
					object = Enum.valueOf((Class<Enum>) c, str);
				} else {
					object = str;
				}
			} catch (NumberFormatException e) {
			}
		}
		return object;
	}

	public static Object getField(Object object, Field f) {
		try {
			f.setAccessible(true);
			object = f.get(object);
			object = objectToValue(object);
			return object;
		} catch (IllegalArgumentException e) {
			throw new DataException("bad_response", e.getMessage());
		} catch (IllegalAccessException e) {
			throw new DataException("bad_response", e.getMessage());
		}
	}

	public static boolean setField(Object content, Field f, Object object) {
		try {
			object = valueToObject(f, object);
			f.setAccessible(true);
			f.set(content, object);
			return true;
		} catch (IllegalArgumentException e) {
			throw new DataException("bad_response", e.getMessage());
		} catch (IllegalAccessException e) {
			throw new DataException("bad_response", e.getMessage());
		}
	}

	public static byte[] getBytes(final String str) {
		byte[] bt = null;
		if (str != null) {
			try {
				bt = str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return bt;
	}

	public static String getString(final byte[] bt) {
		String str = null;
		if (bt != null) {
			try {
				str = new String(bt, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return str;
	}
}
