/*
 * Map-backed protocol parameters that always report the connection service type.
 */
package com.fenrovel.xml.protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProtocolParameters implements IProtocolParameters {

	private Map<String, String> parameters = new HashMap<String, String>();

	@Override
	public void addParameter(String key, String value) {
		// Adding a key that already exists replaces its earlier value.
		parameters.put(key, value);
	}

	@Override
	public String getValueByKey(String key) {
		return parameters.get(key);
	}

	@Override
	public Set<String> getkeySet() {
		// Returns the HashMap's key view, so it reflects later additions.
		return parameters.keySet();
	}

	@Override
	public boolean isEmpty() {
		return parameters.isEmpty();
	}

	@Override
	public ServiceType getServiceType() {

		return ServiceType.connection;
	}
}
