/*
 * Converts a JSON array of track objects into a MusicTrack array of the same length and order.
 */
package com.fenrovel.component.music.impl;

import org.json.JSONArray;
import org.json.JSONException;

public class MusicTrackFunctions {
    
    public static MusicTrack[] getTracks(JSONArray jsonArrayAlbums) throws JSONException {
       
        int n = jsonArrayAlbums.length();
        MusicTrack[] tracks = new  MusicTrack[n];
        // One builder serves every element; its prefix stays "", so each key is read unprefixed.
        MusicSearchBuilder  tracksBuilder=new MusicSearchBuilder();
        for (int i=0;i<n;i++) {
            // getJSONObject throws for an element that is not an object, and that exception leaves
            // this method.
            tracks[i]=( tracksBuilder.build(jsonArrayAlbums.getJSONObject(i)));
        }
        return tracks;
    
    }

}
