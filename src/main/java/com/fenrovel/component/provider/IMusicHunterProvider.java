/*
 * Declares the music-hunter module: start a recording with a callback, check, stop and send it,
 * resolve an MP3 URL by music id, and control result playback.
 */
package com.fenrovel.component.provider;

import com.fenrovel.component.provider.impl.MusicHunterCallBack;

public interface IMusicHunterProvider extends IModuleProvider {
	public void startRecord(MusicHunterCallBack musicHunterCallBack);

	public boolean isRecording();

	public void stopRecord();

	public void sendRecord();

	public String getMp3Url(String musicId);

	void playResult(String url);

	void pauseResult();

	void stopResult();

}
