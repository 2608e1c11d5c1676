/*
 * Preference set named "data", obtained through getInstance and read and written only with
 * inherited accessors.
 */
package com.fenrovel.component.perference;

public class DataPreferences extends KeyValuePreferences {

    public static DataPreferences getInstance() {
        return getInstance(DataPreferences.class);
    }

    public DataPreferences() {
        super("data");
    }

}
