/*
 * Preference set named "jump_2_google_params", reached through getInstance, with keys chosen
 * entirely by callers.
 */
package com.fenrovel.component.perference;

public class JumpGooglePreferences extends KeyValuePreferences {
    public static JumpGooglePreferences getInstance() {
        return getInstance(JumpGooglePreferences.class);
    }

    public JumpGooglePreferences() {
        super("jump_2_google_params");
    }
}
