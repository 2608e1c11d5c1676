/*
 * Preference set named "lockscreen"; the constructor is protected, so code outside the package and
 * its subclasses goes through getInstance.
 */
package com.fenrovel.component.perference;

public class LockScreenPreferences extends KeyValuePreferences {

    protected LockScreenPreferences() {
        super("lockscreen");
    }

    public static LockScreenPreferences getInstance() {
        return getInstance(LockScreenPreferences.class);
    }
}
