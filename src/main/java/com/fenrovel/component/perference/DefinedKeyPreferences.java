/*
 * Preference set named "definedxml", fetched via getInstance; it declares no keys, so callers
 * supply their own.
 */
package com.fenrovel.component.perference;

public class DefinedKeyPreferences extends KeyValuePreferences {
	public static DefinedKeyPreferences getInstance() {
		return getInstance(DefinedKeyPreferences.class);
	}
	
	public DefinedKeyPreferences(){
		super("definedxml");
	}

}
