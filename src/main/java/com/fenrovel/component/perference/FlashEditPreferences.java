/*
 * Preference set named "flash_edit"; getInstance returns it and callers rely on the inherited
 * typed get and put methods.
 */
package com.fenrovel.component.perference;

public class FlashEditPreferences extends KeyValuePreferences {
    public static FlashEditPreferences getInstance() {
        return getInstance(FlashEditPreferences.class);
    }

    public FlashEditPreferences() {
        super("flash_edit");

    }

}
