/*
 * Records 8 kHz mono 16-bit PCM from the microphone on its own thread, pushing each chunk onto the
 * shared RecordQueue and posting a log-scaled loudness to the Handler as message 1003 with a
 * Double. With the network flag set, run() first starts an EncodeAndSend thread on the same queue
 * and handler, and the finish and cancel setters pass their flag on to it.
 */
package com.fenrovel.component.music;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.Arrays;

class Record extends Thread {
	private final RecordQueue recordQueue;
	/**
	 * Volatile because other threads end the loop through it; run() clears it on entry, so a
	 * setter call made before the thread starts does not stop it.
	 */
	private volatile boolean finish;
	private Handler myhandler;
	private boolean isNetAvalible = false;
	// 采样率
	private static final int FREQUENCE = 8000;
	// 声道
	private static final int CHANNELCONFIGURATION = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	// 编码
	private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static ILogger log = LoggerFactory
			.getLogger(Record.class);
	// Output
	private EncodeAndSend encodeAndSend;
	private int type;

	Record(RecordQueue recordQueue, Handler handler, boolean isExist, int type) {
		this.recordQueue = recordQueue;
		this.myhandler = handler;
		this.isNetAvalible = isExist;
		this.type = type;
		setName("Record");
	}

	public boolean isFinish() {
		return finish;
	}

	/** Whether the thread sending the recording could not reach the recognition server. */
	public boolean getConnectionError() {
		return encodeAndSend != null && encodeAndSend.isConnectionError();
	}

	public void setCancel(boolean isCancel) {
		finish = isCancel;
		if (encodeAndSend != null) {
			encodeAndSend.setCancel(isCancel);
		}

	}

	public void setFinish(boolean finish) {
		this.finish = finish;
		if (encodeAndSend != null) {
			encodeAndSend.setFinish(finish);
		}
	}

	@Override
	public void run() {
		finish = false;
		if (isNetAvalible) {
			encodeAndSend = new EncodeAndSend(recordQueue, myhandler, type);
			encodeAndSend.start();
		}
		// 6400 bytes, raised to the platform minimum when that is larger.
		int ref_len = 51200 / 8;
		int minBufferSize = AudioRecord.getMinBufferSize(FREQUENCE,
				CHANNELCONFIGURATION, AUDIOENCODING);
		int bufferSizeRef = ref_len < minBufferSize ? minBufferSize : ref_len;
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					FREQUENCE, CHANNELCONFIGURATION, AUDIOENCODING,
					bufferSizeRef);
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				// 640 bytes is 320 samples, 40 ms at 8000 Hz; each chunk is copied because buffer
				// is reused by the next read.
				byte[] buffer = new byte[640];
				audioRecord.startRecording();
				while (!finish) {
					int length = audioRecord.read(buffer, 0, buffer.length);
					if (length > 0) {
						recordQueue.addRecord(Arrays.copyOfRange(buffer, 0,
								length));
						float sum = 0.0f;
						// 16-bit little-endian samples
						for (int i = 0; i < length; i += AUDIOENCODING) {
							// The loop steps by AUDIOENCODING, which is 2 for 16-bit PCM, joining
							// low and high bytes into an unsigned sample; values from 32768 up are
							// negative and are folded to a magnitude.
							int icur = buffer[i] & 0xFF;
							int ipre = buffer[i + 1] & 0xFF;
							int temp = icur + (ipre << 8);
							if (temp >= 32768) {
								temp = 65535 - temp;
							}
							sum += Math.abs(temp);
						}
						// Example: 640 bytes of samples all of magnitude 16384 sum to 5,242,880;
						// over 640 that is 8192, times 2/32768 is 0.5, times 64 is 32, and ln(33)
						// is about 3.5.
						float level = sum / length;
						level = level * 2 / 32768;
						level *= 8;
						level *= 8;
						level = (float) Math.log(level + 1);
						Message message = new Message();
						message.what = 1003;
						message.obj = (double) level;
						myhandler.sendMessage(message);
					}
				}
				audioRecord.release();
			}
		} catch (IllegalArgumentException e) {
			log.error("", e);
		} finally {
			if (audioRecord != null
					&& audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.stop();
				audioRecord.release();
			}
		}
	}
}
