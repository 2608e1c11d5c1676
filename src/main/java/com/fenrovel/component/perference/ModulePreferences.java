/*
 * Preference set named "module", reached via getInstance; callers choose their own keys.
 */
package com.fenrovel.component.perference;

public class ModulePreferences extends KeyValuePreferences {
    
    public static ModulePreferences getInstance(){
        return getInstance(ModulePreferences.class);
    }

    public ModulePreferences() {
        super("module");
    }

}
