/*
 * Maps one JSON object to a MusicTrack by reading image, name, artist_name, album and rating under
 * the inherited key prefix. Every failure is caught and logged, so build always returns a track,
 * possibly only partly filled, and never throws in practice.
 */
package com.fenrovel.component.music.impl;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

class MusicSearchBuilder extends AbstractJSONBuilder<MusicTrack> {

    private static ILogger log = LoggerFactory.getLogger(MusicSearchBuilder.class);

    @Override
    public MusicTrack build(JSONObject jsonObject) throws JSONException {
        
        MusicTrack tracks = new MusicTrack();
        try {

            // The image key is read before the name, so if it is missing the JSONException jumps
            // to the outer catch and the title stays unset.
            String imageUrl = jsonObject.getString(this.getRoot()+"image");
            tracks.setTitle(jsonObject.getString(this.getRoot()+"name"));
            if (imageUrl != null && imageUrl.length() > 0) {
                tracks.setUrl(imageUrl);
            }

            try {
                tracks.setArtistName(jsonObject.getString(this.getRoot()+"artist_name"));
                tracks.setAlbumName(jsonObject.getString(this.getRoot()+"album"));
            } catch (JSONException e) {
                // Missing artist or album is ignored only under a non-empty prefix; without one
                // the error goes to the outer catch and the rating is never set.
                if(this.getRoot().length() == 0){
                    throw e;
                }
            }

            try {
                tracks.setRating(jsonObject.getDouble(this.getRoot()+"rating"));
            } catch (JSONException e) {
                // A missing or non-numeric rating becomes -1.0 as a marker.
                tracks.setRating(-1.0);
            }

        } catch (Exception e) {
            log.error("", e);
        }
        return tracks;
    }
    
}
