/*
 * Names the key-value preference set "ad_download_params" and exposes it through the shared
 * getInstance lookup, adding no keys of its own.
 */
package com.fenrovel.component.perference;

public class ADDownloadPreferences extends KeyValuePreferences {
    public static ADDownloadPreferences getInstance() {
        return KeyValuePreferences.getInstance(ADDownloadPreferences.class);

    }

    public ADDownloadPreferences() {
        super("ad_download_params");
    }
}
