/*
 * Binds the name "ADVERTISE_INSTALL_START" to a KeyValuePreferences subclass reached via
 * getInstance; callers use only the inherited get and put methods.
 */
package com.fenrovel.component.perference;

public class AdvertiseInstallStartPreferences extends KeyValuePreferences {

    public static AdvertiseInstallStartPreferences getInstance() {
        return getInstance(AdvertiseInstallStartPreferences.class);
    }

    public AdvertiseInstallStartPreferences() {
        super("ADVERTISE_INSTALL_START");
    }

}
