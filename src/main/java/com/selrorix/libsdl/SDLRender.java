/*
 * Connects a native renderer's lifecycle and its audio output to an Android AudioTrack. onCreate
 * runs nativeInit once and marks the surface ready. onPause and onResume act only after that: they
 * pause or resume the native side and stop or play the shared track. The static audio entry points
 * create the track in audioInit, write PCM buffers tagged with a state value, and release the
 * track in audioQuit. Each write first passes its state to changeState. A rising state requests
 * audio focus and restarts playback. A falling state abandons focus, and a main-looper task then
 * stops the track and calls nativeEnd.
 */
package com.selrorix.libsdl;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class SDLRender {

	/**
	 * Every field except inited is static, so all SDLRender instances share the same readiness
	 * flag, pause flag, track and focus bookkeeping.
	 */
	private static ILogger log = LoggerFactory.getLogger(SDLRender.class);
	/**
	 * Gates onPause and onResume: both do nothing until nativeInit has run through onCreate.
	 */
	private static boolean mIsSurfaceReady = false;
	private static AudioTrack mAudioTrack;
	/**
	 * Per-channel volume passed to setStereoVolume whenever focus is gained or requested; muting
	 * uses 0 instead.
	 */
	private static int mVolume = 100;
	/**
	 * Per-instance guard so that a second onCreate on the same object does not call nativeInit
	 * again.
	 */
	private boolean inited = false;
	private static boolean isPaused = false;
	/**
	 * Last state passed to changeState. It is volatile because the runnable posted by
	 * releaseAudioFocus reads it on the main looper, while the audio write calls update it.
	 */
	private static volatile int lastBufferState = 0;
	private static AudioManager mAudioManager = null;

	public void onCreate() {
		log.debug("SDLRender onCreate start");
		if (!inited) {
			log.debug("SDLRender mSDLThread run start");
			nativeInit();
			mIsSurfaceReady = true;
			inited = true;
			log.debug("SDLRender mSDLThread run end");
		}
		log.debug("SDLRender onCreate end");
		
	}
	
	/**
	 * nativeQuit runs even when this instance never ran onCreate; only the flags are guarded by
	 * inited.
	 */
	public void onDestroy() {
		nativeQuit();
		if (inited) {
			inited = false;
			mIsSurfaceReady = false;
		}
	}
	
	public void onResume() {
		if (mIsSurfaceReady) {
			isPaused = false;
			nativeResume();
			if (mAudioTrack != null) {
				mAudioTrack.play();
			}
		}
	}
	
	public void onPause() {
		if (mIsSurfaceReady) {
			// Setting isPaused makes both write methods sleep 3 seconds and drop their buffer
			// instead of writing.
			isPaused = true;
			nativePause();
			if (mAudioTrack != null) {
				mAudioTrack.stop();
			}
		}
	}
	
	public native static void nativeInit(); /* initial the render by selrorix */
	public native static void nativePause(); /* when the render paused, call the method*/
	public native static void nativeEnd(); /* called after the audio track has been stopped */
	public native static void nativeResume(); /* when the render resumed, call the method*/
	public native static void nativeQuit(); /* before quit the instance of application must call the method */
	
	/**
	 * Returns 0 on success and -1 when the AudioTrack fails to initialize. frameSize is the byte
	 * count per frame: stereo 16-bit gives 2*2 = 4, and mono 8-bit gives 1.
	 */
	public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames)
	{
		log.info("audioInit audioInit");
		int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
		int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);
		
		log.info("SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + (sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");

		// Let the user pick a larger buffer if they really want -- but ye 
		// gods they probably shouldn't, the minimums are horrifyingly high
		// latency already
		desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

		// The track is built only once. Later calls keep the existing track, ignore the new format
		// arguments and only log.
		if (mAudioTrack == null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, desiredFrames * frameSize,
					AudioTrack.MODE_STREAM);

			if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				log.info("Failed during initialization of Audio Track");
				// Clearing the reference lets the next audioInit call try to build a new track.
				mAudioTrack = null;
				return -1;
			}

			mAudioTrack.play();
		}

		log.info("SDL audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + (mAudioTrack.getSampleRate() / 1000f) + "kHz, " + desiredFrames + " frames buffer");

		return 0;
	}
	
	/**
	 * All three focus-loss kinds mute the track to 0/0, and AUDIOFOCUS_GAIN restores mVolume.
	 * Other focus codes, and calls made while no track exists, change nothing.
	 */
	private static AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			if (mAudioTrack != null) {
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					mAudioTrack.setStereoVolume(0, 0);
				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					mAudioTrack.setStereoVolume(0, 0);
				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
					mAudioTrack.setStereoVolume(0, 0);
				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					mAudioTrack.setStereoVolume(mVolume, mVolume);
				}
			}
		}
	};

	/**
	 * Fetches the AudioManager lazily from the application context on the first rise in state. It
	 * requests transient focus on the music stream, unmutes the track, then resumes the native
	 * side and restarts playback.
	 */
	private static void requestAudioFocus() {
		if (mAudioManager ==  null) {
			mAudioManager = (AudioManager) ApplicationStatus.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		
		mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		
		if (mAudioTrack != null) {
			mAudioTrack.setStereoVolume(mVolume, mVolume);
		}

		log.info("request audio focus");
		
		if(mAudioTrack != null) {
			nativeResume();
			mAudioTrack.play();
		}
	}
	
	/**
	 * Abandons focus at once, but the stop is posted to the main looper. Because lastBufferState
	 * is rechecked there, a state that rose again before the runnable runs keeps the track playing
	 * and skips nativeEnd.
	 */
	private static void releaseAudioFocus() {
		log.info("release audio focus");
		mAudioManager.abandonAudioFocus(mFocusListener);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				if (mAudioTrack != null && lastBufferState == 0) {
					mAudioTrack.stop();
					nativeEnd();
				}
			}
		});
	}
	/**
	 * Acts only on changes in state. Going from 0 to 1 (delta +1) requests focus, 1 to 1 does
	 * nothing, and 1 to 0 (delta -1) releases focus. Any increase, such as 1 to 2, also requests
	 * focus again.
	 */
	private static void changeState(int state) {
		int delta = state - lastBufferState; 
		lastBufferState = state;
		if (delta > 0) {
			requestAudioFocus();
		}else if(delta < 0) {
			releaseAudioFocus();
		}
	}
	/**
	 * While paused, the caller is blocked for 3 seconds and the buffer is dropped. Otherwise the
	 * buffer is written in full unless write reports an error.
	 */
	public static void audioWriteShortBuffer(short[] buffer,int state) {
		
		changeState(state);
		if (isPaused) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				log.error("",e);
			}
			return;
		}
		
		// With state 0 the buffer is discarded. The byte variant checks the same in its loop.
		if (lastBufferState != 0) {
			for (int i = 0; i < buffer.length;) {
				// write returns the number of shorts accepted. A partial write advances i, so the
				// loop resumes from the unwritten remainder.
				int result = mAudioTrack.write(buffer, i, buffer.length - i);
				if (result > 0) {
					i += result;
				} else if (result == 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						log.error("",e);
					}
				} else {
					// A negative result abandons the rest of this buffer; the next call starts a
					// fresh write.
					log.info("SDL audio: error return from write(short)");
					return;
				}
			}
		}
	}
	
	/**
	 * Byte counterpart of audioWriteShortBuffer. The order differs only in that the pause branch
	 * comes second; an interrupted 10 ms retry sleep is ignored rather than logged.
	 */
	public static void audioWriteByteBuffer(byte[] buffer,int state) {
		changeState(state);
		if (!isPaused) {	
			for (int i = 0; lastBufferState != 0 && i < buffer.length; ) {
				int result = mAudioTrack.write(buffer, i, buffer.length - i);
				if (result > 0) {
					i += result;
				} else if (result == 0) {
					try {
						Thread.sleep(10);
					} catch(InterruptedException e) {
						// keep retrying the write
					}
				} else {
					log.info("SDL audio: error return from write(byte)");
					return;
				}
			}
		}else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				log.error("",e);
			}
		}
	}

	
	/**
	 * Stops and releases the track and clears the reference, so a later audioInit builds a new
	 * one.
	 */
	public static void audioQuit()
	{
		log.info("audioInit audioQuit");
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	// Called from native code
	public static boolean createGLContext(int majorVersion, int minorVersion, int[] contextAttrs) {
		// Reports success without creating any context; flipBuffers and deleteGLContext below have
		// empty bodies.
		return true;
	}
	public static void flipBuffers() {
	}
	public static void deleteGLContext() {
	}
}
