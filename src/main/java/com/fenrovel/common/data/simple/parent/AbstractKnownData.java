/*
 * Base for typed data objects whose DataField-annotated fields are reached by column name. The
 * first construction of each concrete class scans that class's own declared fields and registers
 * them in a static table keyed by class name plus column name. getProperty, putProperty and
 * copyData look fields up in that table and read or write them through DataUtil. Superclass fields
 * are not scanned, so they cannot be reached by name.
 */
package com.fenrovel.common.data.simple.parent;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.DataUtil;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractKnownData implements SimpleData {

    /**
     * Flags, keyed by class name plus a dot, for the classes already scanned.
     */
    private static Map<String, Boolean> classMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * Example key: com.fenrovel.common.data.simple.local.WorldCityData.update_time holds
     * WorldCityData's update_time field.
     */
    private static Map<String, Field> fieldMap = new ConcurrentHashMap<String, Field>();

    abstract public DATA_NAME getDataName();

    public AbstractKnownData() {
        Class<?> c = this.getClass();
        String name = c.getName() + '.';
        // The scan runs once per class; later instances find the flag and skip it.
        if (classMap.get(name) == null) {
            Field[] fields = c.getDeclaredFields();
            for (Field field : fields) {
                DataField dataFile = field.getAnnotation(DataField.class);
                if (dataFile != null) {
                    String columnName = dataFile.columnName();
                    if (columnName == null || columnName.length() == 0) {
                        columnName = field.getName();
                    }
                    if (field != null) {
                        fieldMap.put(name + columnName, field);
                    }
                }
            }
            classMap.put(name, true);
        }
    }

    public int getData_version() {
        return 0;
    }

    public Object getProperty(String name) {
        // Null means no annotated field of the runtime class has this column name.
        Field field = fieldMap.get(this.getClass().getName() + "." + name);
        return field == null ? null : DataUtil.getField(this, field);
    }

    public boolean putProperty(String name, Object value) {
        Field field = fieldMap.get(this.getClass().getName() + "." + name);
        return field == null ? false : DataUtil.setField(this, field, value);
    }

    public String getData_name() {
        DATA_NAME name = this.getDataName();
        // Falls back to the class name when getDataName gives null, as it does in SimpleMethod.
        return name != null ? name.name() : this.getClass().getName();
    }

    public void setData(String data) {
        // not set
    }

    public Set<String> keySet() {
        Set<String> keySet = new HashSet<String>();
        // Rebuilt by reflection on each call with the same defaulting rule as the constructor, so
        // it lists the registered column names.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            DataField dataField = field.getAnnotation(DataField.class);
            if (dataField != null) {
                String columnName = dataField.columnName();
                if (columnName == null || columnName.length() == 0) {
                    columnName = field.getName();
                }
                keySet.add(columnName);
            }
        }
        return keySet;
    }

    public boolean copyData(SimpleData simpleData) {
        // Accepts only an object of the identical runtime class, and simpleData must be non-null;
        // a failed write for any single key is ignored.
        if (this.getClass() != simpleData.getClass()) {
            return false;
        }
        for (String key : simpleData.keySet()) {
            this.putProperty(key, simpleData.getProperty(key));
        }

        return true;
    }
}
