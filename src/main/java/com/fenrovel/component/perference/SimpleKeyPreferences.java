/*
 * Preference set named "simple_key", built with the same two true flags as PublicPagePreferences
 * and reached through getInstance.
 */
package com.fenrovel.component.perference;

public class SimpleKeyPreferences extends KeyValuePreferences {

    public static SimpleKeyPreferences getInstance() {
        return getInstance(SimpleKeyPreferences.class);
    }


    public SimpleKeyPreferences() {
        super("simple_key", true, true);
    }

}
