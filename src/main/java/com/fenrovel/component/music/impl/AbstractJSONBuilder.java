/*
 * Base for builders that turn one JSONObject into a T, holding a key prefix that subclasses
 * prepend to every field name they read.
 */
package com.fenrovel.component.music.impl;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractJSONBuilder<T> {

    /**
     * Empty by default, so keys are read unprefixed until setRoot supplies a prefix such as
     * "track_".
     */
    private String root="";
    
    String getRoot(){
        return this.root;
    }

    public AbstractJSONBuilder() {
        
    }

    public void setRoot(String root) {
        this.root = root;
    }
    
    public abstract T build(JSONObject object) throws JSONException;
    
}
