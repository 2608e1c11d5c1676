/*
 * Preference set named "dialog", fetched via getInstance; it declares no keys, so callers pass
 * their own.
 */
package com.fenrovel.component.perference;

public class DialogPreferences extends KeyValuePreferences {

    public static DialogPreferences getInstance() {
        return getInstance(DialogPreferences.class);
    }

    public DialogPreferences() {
        super("dialog");
    }

}
