/*
 * Creates a per-install identifier once and keeps it under the key "unique". The first call hashes
 * the IMEI joined with the current wall-clock and nano times and stores the result; later calls
 * return the stored value.
 */
package com.fenrovel.component.perference;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.string.DigestStringUtils;

public class UniqueUserPreferences extends KeyValuePreferences {

    public static UniqueUserPreferences getInstance() {
        return getInstance(UniqueUserPreferences.class);
    }

    protected UniqueUserPreferences() {
        super("unique_user", true);
    }

    public String createUnique() {
        String unique = getUnique();
        if (unique == null) {
            String _vstr = ApplicationStatus.getInstance().getImei() + System.currentTimeMillis() + System.nanoTime();
            unique = DigestStringUtils.hash(_vstr);
            super.putString("unique", unique);
        }
        return unique;
    }

    private String getUnique() {
        return super.getString("unique", null);
    }
}
