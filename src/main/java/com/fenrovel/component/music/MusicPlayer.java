/*
 * Plays a single MP3 stream with the platform MediaPlayer and reports its progress to the engine
 * as "music" ActionMap events through ProviderFactory.getCrossProvider().javaCallEngine. play()
 * either opens a web music search for the title when no URL is set, or loads the URL on a
 * ThreadHelper worker thread with a 40-second timeout. Prepared, completion, error and buffering
 * callbacks, plus FFT captures from a Visualizer, feed a main-looper Handler that re-checks
 * isPaused and the player state before sending level, progress, timeout or end events. stop()
 * releases the player and drops the shared instance, so getMusicPlayer() builds a fresh one next
 * time.
 */
package com.fenrovel.component.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;

@SuppressLint({"HandlerLeak", "HandlerLeak"})
class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
	private static final String BAIDU_MP3_PROVIDER = "http://music.baidu.com/search?key=";
	private static ILogger log = LoggerFactory.getLogger(MusicPlayer.class);
	private MediaPlayer mediaPlayer;

	private boolean isPaused = false;
	private String mMp3Url = null;
	private int mSpectrumNum = 48;
	private String mMp3Title = null;
	private Visualizer mVisualizer;
	private boolean isNeedVisualizer = false;
	private AudioManager mAudioManager = null;
	// Set once by getStreamVolume when the music volume is low; adds 2 to each rhythm value so
	// quiet playback still reaches higher levels.
	private boolean mNeedPlus = false;
	private Handler mHandler = null;
	private static MusicPlayer mMusicPlayer = null;
	// True: prepareAsync, then onPrepared starts the Visualizer and playback; false: prepare and
	// start on the worker thread.
	private boolean mNeedAsync = true;
	private static final int MSG_SEND_LEVEL = 1000;
	private static final int MSG_MUSIC_END = 1001;
	private static final int MSG_DOWNLOAD_TIMEOUT = 1002;
	private static final int MSG_DOWNLOAD_PRECNET = 1003;
	private static final int DOWNLOAD_TIMEOUT = 40;

	public MusicPlayer() {
		this.isNeedVisualizer = Build.VERSION.SDK_INT >= 9;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		Context mContext = getContext();
		if (mContext != null) {
			this.mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// Bound to the main looper so engine events raised from FFT capture and buffering
			// callbacks run on the main thread; each branch re-checks state because it may have
			// changed since the message was posted.
			mHandler = new Handler(mContext.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg != null && msg.what == MSG_SEND_LEVEL) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()
								&& !isPaused) {
							int level = msg.arg1;
							sendFlashLevel(level);
						}
					} else if (msg != null && msg.what == MSG_MUSIC_END) {
						if (mediaPlayer != null && !mediaPlayer.isPlaying()
								&& !isPaused) {
							onCompletion(mediaPlayer);
						}
					} else if (msg != null && msg.what == MSG_DOWNLOAD_TIMEOUT) {
						// A timeout counts only if playback never started and the user did not
						// pause; the 0, 0 pair is the case onError handles by rebuilding the
						// player.
						if (mediaPlayer != null && !mediaPlayer.isPlaying()
								&& !isPaused) {
							onError(mediaPlayer, 0, 0);
						}
					} else if (msg != null
							&& msg.what == MSG_DOWNLOAD_PRECNET) {
						// Buffering progress is forwarded whether or not the player is playing.
						if (mediaPlayer != null && !isPaused) {
							int precent = msg.arg1;
							sendFlashDownloadPrecent(precent);
						}
					}
				}
			};
		}
		getStreamVolume();
	}

	private Context getContext() {
		return ApplicationStatus.getContext();
	}

	// Lazily created shared instance; stop() clears it, so the call after a stop builds a new
	// player.
	static MusicPlayer getMusicPlayer() {
		if (mMusicPlayer == null) {
			mMusicPlayer = new MusicPlayer();
		}
		return mMusicPlayer;
	}

	public void setMp3Url(String mp3Url) {
		this.mMp3Url = mp3Url;
	}

	public void setMp3Title(String mp3Title) {
		this.mMp3Title = mp3Title;
	}

	public void setNeedAsync(boolean isNeedAsync) {
		this.mNeedAsync = isNeedAsync;
	}

	// With no URL, opens a browser search for the title; with a URL, a paused player resumes at
	// its position, otherwise the URL is loaded from scratch. Returns at once when both are empty,
	// which includes after stop() set them to empty strings.
	void play() {
		if (TextUtils.isEmpty(mMp3Url)) {
			if (TextUtils.isEmpty(mMp3Title)) {
				return;
			}
			Context mContext = getContext();
			if (mContext != null) {
				Uri uri = Uri.parse(BAIDU_MP3_PROVIDER
						+ StringUtils.encode(mMp3Title));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		} else {
			ThreadHelper.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					try {
						if (mediaPlayer != null) {
							if (isPaused) {
								isPaused = false;
								if (isNeedVisualizer && mVisualizer != null) {
									mVisualizer.setEnabled(true);
								}
								mediaPlayer.start();
							} else {
								isPaused = false;
								mediaPlayer.reset();
								sendFlashDownloading();
								// Armed before loading and cancelled in onPrepared; if
								// setDataSource or prepare throws below, it still fires after 40 s
								// and reports a timeout when nothing is playing.
								mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_TIMEOUT,
										DOWNLOAD_TIMEOUT * 1000);
								mediaPlayer.setDataSource(mMp3Url);
								if (mNeedAsync) {
									mediaPlayer.prepareAsync();
								} else {
									mediaPlayer.prepare();
									if (isNeedVisualizer && mVisualizer != null) {
										mVisualizer.setEnabled(true);
									}
									mediaPlayer.start();
								}
							}
						}
					} catch (Exception e) {
						log.error("", e);
					}
				}
			});

		}
	}

	void pause() {
		if (mediaPlayer != null  && mediaPlayer.isPlaying()) {
			if (isNeedVisualizer && mVisualizer != null) {
				mVisualizer.setEnabled(false);
			}
			mediaPlayer.pause();
			isPaused = true;
		}
	}

	void stop() {
		if (mediaPlayer != null) {
			isPaused = false;
			if (isNeedVisualizer && mVisualizer != null) {
				mVisualizer.setEnabled(false);
				mVisualizer.release();
				mVisualizer = null;
			}
			// MediaPlayer.stop() throws IllegalStateException if the player never reached a
			// prepared state; the catch lets the fields below be cleared anyway.
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
				log.error("", e);
			}
			mediaPlayer = null;
			mMusicPlayer = null;
			mMp3Url = "";
			mMp3Title = "";
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		ActionMap amMusicEnd = new ActionMap();
		amMusicEnd.setEvent("music");
		amMusicEnd.setAction("end");
		ProviderFactory.getCrossProvider().javaCallEngine(amMusicEnd);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		ActionMap amMusicStart = new ActionMap();
		amMusicStart.setEvent("music");
		amMusicStart.setAction("start");
		ProviderFactory.getCrossProvider().javaCallEngine(amMusicStart);
		if(mHandler != null && mHandler.hasMessages(MSG_DOWNLOAD_TIMEOUT)){
			mHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
		}
		if (mNeedAsync) {
			if (isNeedVisualizer) {
				startVisualizer();
				mVisualizer.setEnabled(true);
			}
			mp.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean processed = false;
		// Only the 0, 0 pair is handled, the one the timeout message sends: the old player is
		// released, replaced by a fresh one with the same listeners, and the engine gets
		// download_timeout. Other errors return false, which makes MediaPlayer call onCompletion.
		if (mp != null && what == 0 && extra == 0) {
			if (isNeedVisualizer && mVisualizer != null) {
				mVisualizer.setEnabled(false);
			}
			mp.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			isPaused = false;
			sendFlashDownloadTimeout();
			processed = true;
		}
		return processed;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_PRECNET);
			msg.arg1 = percent;
			mHandler.sendMessage(msg);
		}
	}

	private void startVisualizer() {
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		// Attaches to the current player's audio session; the rate 1000 is in milliHertz, so FFT
		// data arrives about once a second, and waveform data is not captured.
		mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
		mVisualizer.setDataCaptureListener(
				new Visualizer.OnDataCaptureListener() {
					@Override
					public void onWaveFormDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {
					}

					@Override
					public void onFftDataCapture(Visualizer visualizer,
							byte[] fft, int samplingRate) {
						setRhythm(fft);
					}
				}, 1000, false, true);
	}

	private void setRhythm(byte[] fft) {
		if (isPaused) {
			return;
		}
		// In the Visualizer FFT layout fft[0] is the DC real part and bin k sits at fft[2k] and
		// fft[2k+1] as real and imaginary parts, so model[j] is the magnitude of bin j for j from
		// 1 to 47.
		byte[] model = new byte[fft.length / 2 + 1];
		int j;
		model[0] = (byte) Math.abs((int) fft[0]);
		int i = 2;
		for (j = 1; j < this.mSpectrumNum; i += 2, j++) {
			model[j] = (byte) Math.hypot((int) fft[i], (int) fft[(i + 1)]);
		}
		int data_len = 0;
		for (j = 0; j < this.mSpectrumNum; j++) {
			// Magnitudes above 127 wrap negative in the byte cast and are clamped to 127; e.g.
			// hypot(100, 100) is 141, cast to -115, stored as 127.
			if (model[j] < 0) {
				model[j] = Byte.MAX_VALUE;
			}
			data_len += model[j];
		}
		// The 48 values sum to at most 6096, so dividing by 96 gives 0 to 63; e.g. a sum of 672
		// gives 7 and level 2, or 9 and level 3 when mNeedPlus is set.
		String result = this.getMusicRhythmMax(data_len
				/ (mSpectrumNum * 2));
		Message msg = mHandler.obtainMessage(MSG_SEND_LEVEL);
		msg.arg1 = StringUtils.parseInt(result, 0);
		mHandler.sendMessage(msg);
		model = null;
		// Capture can outlive playback, so a stopped player posts an end message that the handler
		// confirms before calling onCompletion.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mHandler.sendEmptyMessage(MSG_MUSIC_END);
		}
	}

	private String getMusicRhythmMax(int data) {
		String level = "1";

		if (mNeedPlus) {
			data += 2;
		}
		if (data >= 9) {
			level = "3";
		} else if (data >= 6) {
			level = "2";
		}
		return level;
	}

	@SuppressWarnings("static-access")
	private void getStreamVolume() {
		if (mAudioManager != null) {
			int maxVolume = mAudioManager.getStreamMaxVolume(mAudioManager.STREAM_MUSIC);
			int currentVolume = mAudioManager.getStreamVolume(mAudioManager.STREAM_MUSIC);
			// Integer ratio: with a maximum of 15, current 5 gives 3 and sets mNeedPlus, while 6
			// gives 2 and does not; a muted stream is skipped so there is no division by zero.
			// Runs only from the constructor.
			if (currentVolume != 0 && (maxVolume / currentVolume) > 2) {
				mNeedPlus = true;
			}
		}
	}

	private void sendFlashLevel(int level) {
		ActionMap am = new ActionMap();
		am.setEvent("music");
		am.setAction("level");
		am.put("result", new StringAction(level + ""));
		ProviderFactory.getCrossProvider().javaCallEngine(am);
	}

	private void sendFlashDownloading() {
		ActionMap amMusicDownloading = new ActionMap();
		amMusicDownloading.setEvent("music");
		amMusicDownloading.setAction("download");
		ProviderFactory.getCrossProvider().javaCallEngine(amMusicDownloading);
	}

	private void sendFlashDownloadTimeout() {
		ActionMap amMusicDownloadingTimeout = new ActionMap();
		amMusicDownloadingTimeout.setEvent("music");
		amMusicDownloadingTimeout.setAction("download_timeout");
		ProviderFactory.getCrossProvider().javaCallEngine(
				amMusicDownloadingTimeout);
	}

	private void sendFlashDownloadPrecent(int precent) {
		ActionMap amMusicDownloadingPrecent = new ActionMap();
		amMusicDownloadingPrecent.setEvent("music");
		amMusicDownloadingPrecent.setAction("download_precent");
		amMusicDownloadingPrecent.put("result",
				new StringAction(precent + ""));
		ProviderFactory.getCrossProvider().javaCallEngine(
				amMusicDownloadingPrecent);
	}
}
