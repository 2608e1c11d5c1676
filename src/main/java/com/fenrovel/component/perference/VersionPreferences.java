/*
 * Stores the file version under the key "local" and the software version under "soft" in the
 * "version" preference; only the file version has a reader here.
 */
package com.fenrovel.component.perference;

public class VersionPreferences extends KeyValuePreferences {

    public static VersionPreferences getInstance() {
        return getInstance(VersionPreferences.class);
    }

    public VersionPreferences() {
        super("version");
    }

    public String getFileVersion() {
        return super.getString("local", null);
    }

    public void putFileVersion(String version) {
        super.putString("local", version);
    }

    public void putSoftVersion(String version) {
        super.putString("soft", version);
    }
}
