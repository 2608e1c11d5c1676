/*
 * Covers the recorder and music services called through C2JavaFacade. recorder start reads PCM
 * from the microphone, fed here by ShadowAudioRecord's static source, returns true, and later
 * sends the recognition result to the engine. music play with a URL reports download and then
 * start to the engine. The After method clears the static source so later tests do not hear this
 * tone.
 */
package com.fenrovel.component.wallpaper.jni;

import static org.junit.Assert.assertTrue;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.pelvador.game.race.RaceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The engine's recorder and music calls: song recognition from the microphone, and playback. */
@RunWith(RobolectricTestRunner.class)
public class MusicHunterEventHandlerTest {

	@After
	public void quiet() {
		ShadowAudioRecord.clearSource();
	}

	/** The microphone hears a 440 Hz tone; the recognition's answer reaches the engine. */
	@Test
	public void recorderStartRecognisesWhatTheMicrophoneHears() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
				// This writes 16-bit little-endian samples, low byte first. The loop stops before
				// an odd trailing byte, and sample keeps counting across reads, so the sine stays
				// continuous between buffers. At 8000 samples per second each sample advances
				// 440/8000 of a cycle, at amplitude 8000 out of 32767.
				for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
					short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
					audio[i] = (byte) value;
					audio[i + 1] = (byte) (value >> 8);
				}
				// The full size is reported as read, even when an odd last byte was left
				// unwritten.
				return size;
			}
		});
		RaceHost.installController();
		RaceHost.startRace();
		ActionMap start = new ActionMap();
		start.setAction("start");
		assertTrue(((BooleanAction) C2JavaFacade.getInstance().calljavaService("recorder", start)).getBooleanValue());
		RaceHost.awaitEngine("event=recorder action=result result=true name=440 Hz");
	}

	/** The script plays a recognised song's mp3: the engine hears it load and start. */
	@Test
	public void musicPlayPlaysTheSong() throws Exception {
		// Registers a 180000 ms, three-minute, track with no preparation delay, so
		// ShadowMediaPlayer can prepare the URL without any real file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/440.mp3"),
				new ShadowMediaPlayer.MediaInfo(180000, 0));
		RaceHost.installController();
		RaceHost.startRace();
		ActionMap play = new ActionMap();
		play.setAction("play");
		play.put("url", "http://music.example/440.mp3");
		C2JavaFacade.getInstance().calljavaService("music", play);
		// Waiting for download first and then start checks that the engine hears them in that
		// order.
		RaceHost.awaitEngine("event=music action=download");
		RaceHost.awaitEngine("event=music action=start");
	}
}
