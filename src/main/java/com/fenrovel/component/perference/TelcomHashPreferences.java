/*
 * Maps URL hashes to paper ids in "telcom_hash_preferences", using the hash itself as the key;
 * getPaperId returns "" for a hash that was never stored.
 */
package com.fenrovel.component.perference;

public class TelcomHashPreferences extends KeyValuePreferences {

    public static TelcomHashPreferences getInstance(){
        return getInstance(TelcomHashPreferences.class);
    }

    public TelcomHashPreferences() {
        super("telcom_hash_preferences");
    }

    public String getPaperId(String urlHash) {
       return getString(urlHash, "");
    }

    public void putPaperId(String urlHash,String paperId) {
       putString(urlHash, paperId);
    }

}
