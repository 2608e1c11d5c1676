/*
 * Map-backed SimpleData that holds properties of any name, with a settable data name that starts
 * as "unknown".
 */
package com.fenrovel.common.data.simple.parent;

import com.fenrovel.common.data.simple.SimpleData;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UnknownData implements SimpleData {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why putProperty skips null values.
     */
    private final Map<String, Object> propertyMap = new ConcurrentHashMap<String, Object>();

    private String data = "unknown";

    public String getData_name() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Set<String> keySet() {
        return propertyMap.keySet();
    }

    public boolean putProperty(String name, Object value) {
        // A null value is dropped without removing an earlier entry under that name, and true is
        // still returned.
        if (value != null) {
            propertyMap.put(name, value);
        }
        return true;
    }

    public Object getProperty(String name) {
        return propertyMap.get(name);
    }

    public int getData_version() {
        return 0;
    }

    public boolean copyData(SimpleData simpleData) {
        // Copies only from another UnknownData; keys that are absent from the source keep their
        // current values.
        if (this.getClass() != simpleData.getClass()) {
            return false;
        }
        for (String key : simpleData.keySet()) {
            this.putProperty(key, simpleData.getProperty(key));
        }
        return true;
    }

}
