/*
 * Preference set named "FloatWindowServicePreference"; unlike its siblings the accessor is called
 * getPreference, though it still delegates to the base getInstance lookup.
 */
package com.fenrovel.component.perference;

public class FloatWindowServicePreference extends KeyValuePreferences {

    public static FloatWindowServicePreference getPreference() {
        return getInstance(FloatWindowServicePreference.class);
    }

    public FloatWindowServicePreference() {
        super("FloatWindowServicePreference");
    }

}
