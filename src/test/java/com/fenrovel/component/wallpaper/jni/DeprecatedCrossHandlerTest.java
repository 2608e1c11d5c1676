/*
 * Runs the engine's older services through C2JavaFacade. walkcount starts listening to the
 * accelerometer and reports a counted step to the engine as a walkcount add event. The link
 * services start activities: play_movie opens the local file as video/mp4, play_youtube turns a
 * long or short YouTube link into a vnd.youtube:<id> URI, open_gp_search builds a market search
 * URI, and open_website opens the URL as given.
 */
package com.fenrovel.component.wallpaper.jni;

import static com.fenrovel.component.wallpaper.jni.EngineCalls.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.component.Function;
import com.fenrovel.jni.C2JavaFacade;
import com.pelvador.game.race.RaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

/** The engine's older events: the walk count and the links it opens. */
@RunWith(RobolectricTestRunner.class)
public class DeprecatedCrossHandlerTest {

	/** A stage build counts steps: the phone swinging as in a walk makes the engine count one. */
	@Test
	public void walkcountCountsStepsForTheEngine() throws Exception {
		RaceHost.installController();
		RaceHost.startRace();
		Function.product_walkcount.enable();
		try {
			// product_walkcount is on only for the start call, and finally switches it off again
			// even if the call throws. The listener registered during the call keeps counting
			// after that.
			C2JavaFacade.getInstance().calljavaService("walkcount", call("start"));
		} finally {
			Function.product_walkcount.disable();
		}
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Six readings alternate z between 0 and 20, in m/s² as Android reports acceleration,
		// giving three swings; the test waits for at least one add event.
		for (int i = 0; i < 6; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, i % 2 == 0 ? 0 : 20 }).build());
		}
		RaceHost.awaitEngine("event=walkcount action=add");
	}

	@Test
	public void linksOpenInTheirApps() {
		C2JavaFacade.getInstance().calljavaService("play_movie", call("intro.mp4"));
		// getNextStartedActivity removes the oldest recorded start, so each check reads the
		// activity started by the call just before it.
		Intent movie = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PathUtils.getLocalPath("intro.mp4"), movie.getData().toString());
		assertEquals("video/mp4", movie.getType());

		// The v query parameter becomes the video id, so the link yields vnd.youtube:lap42.
		C2JavaFacade.getInstance().calljavaService("play_youtube", call("http://www.youtube.com/watch?v=lap42"));
		assertEquals("vnd.youtube:lap42",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		C2JavaFacade.getInstance().calljavaService("open_gp_search", call("kart"));
		assertEquals("market://search?q=kart",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		C2JavaFacade.getInstance().calljavaService("open_website", call("http://race.example/"));
		assertEquals("http://race.example/",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void aShortYoutubeLinkOpensItsVideo() {
		// In a youtu.be link the path itself is the id, which gives the same URI as the long link.
		C2JavaFacade.getInstance().calljavaService("play_youtube", call("http://youtu.be/lap42"));
		assertEquals("vnd.youtube:lap42",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
