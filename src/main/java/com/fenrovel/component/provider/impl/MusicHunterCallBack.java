/*
 * Callbacks for a music lookup: a result with track details, a general error, or a network error.
 */
package com.fenrovel.component.provider.impl;

public abstract interface MusicHunterCallBack {
    public abstract void result(String musicPath, String song_id, String singer, String song_name, String poster);

    public abstract void error();

    public abstract void network_error();
}
