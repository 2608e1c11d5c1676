/*
 * Holds user settings in the "user_settting" set; only the vibrate switch is defined here, stored
 * under "viberate.enable" and treated as on until setViberate(false) is saved.
 */
package com.fenrovel.component.perference;

public class SettingPreference extends KeyValuePreferences {

    private static final String VIBERATE_ENABLE = "viberate.enable";

    public static SettingPreference getInstance() {
        return getInstance(SettingPreference.class);
    }

    public SettingPreference() {
        super("user_settting", true);
    }

    public void setViberate(boolean enable) {
        this.putBoolean(VIBERATE_ENABLE, enable);
    }

    public boolean isViberate() {
        return getBoolean(VIBERATE_ENABLE, true);
    }

}
