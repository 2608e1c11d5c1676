package com.fenrovel.component.perference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the preference stores: one SelrorixPreferences file per store name, one instance per
 * store class. A store made with sync tells the other processes of each write, so that they drop
 * their cached copy; one made with reload opens its file again on every read, so that it sees the
 * other processes' writes.
 */
public class KeyValuePreferences {

	private static final Map<Class<?>, KeyValuePreferences> instances = new ConcurrentHashMap<Class<?>, KeyValuePreferences>();

	private final String name;
	private final boolean sync;
	private final boolean reload;

	public KeyValuePreferences(String name) {
		this(name, false, false);
	}

	public KeyValuePreferences(String name, boolean sync) {
		this(name, sync, false);
	}

	public KeyValuePreferences(String name, boolean sync, boolean reload) {
		this.name = name;
		this.sync = sync;
		this.reload = reload;
	}

	@SuppressWarnings("unchecked")
	public static <T extends KeyValuePreferences> T getInstance(Class<T> cls) {
		KeyValuePreferences instance = instances.get(cls);
		if (instance == null) {
			synchronized (instances) {
				instance = instances.get(cls);
				if (instance == null) {
					try {
						instance = cls.newInstance();
					} catch (Exception e) {
						throw new IllegalStateException(cls.getName(), e);
					}
					instances.put(cls, instance);
				}
			}
		}
		return (T) instance;
	}

	private SelrorixPreferences read() {
		return SelrorixPreferences.getInstance(name, reload);
	}

	private SelrorixPreferences store() {
		return SelrorixPreferences.getInstance(name, false);
	}

	private void written() {
		if (sync) {
			store().sync();
		}
	}

	public String getString(String key, String defValue) {
		return read().getString(key, defValue);
	}

	public void putString(String key, String value) {
		store().putString(key, value);
		written();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return read().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		store().putBoolean(key, value);
		written();
	}

	public int getInt(String key, int defValue) {
		return read().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		store().putInt(key, value);
		written();
	}

	public long getLong(String key, long defValue) {
		return read().getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		store().putLong(key, value);
		written();
	}

	public void remove(String key) {
		store().remove(key);
		written();
	}

	public boolean contains(String key) {
		return read().contains(key);
	}

	public Map<String, ?> getAll() {
		return read().getAll();
	}
}
