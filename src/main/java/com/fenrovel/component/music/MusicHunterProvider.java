/*
 * Music recognition provider. startRecord checks the network, starts a Record thread over a fresh
 * RecordQueue, and schedules message 1011 after SEARCH_TIMEOUT seconds. Message 1011 ends
 * recording through sendRecord and schedules 1012 as the wait for a result. The Handler runs on
 * its own HandlerThread: 1005 carries a JSON array whose first track goes to callback.result,
 * while failure codes and 1012 end in callback.error. The play methods drive the MusicPlayer
 * singleton, and getMp3Url fetches a playable link by md5 over HTTP.
 */
package com.fenrovel.component.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.music.impl.MusicTrack;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IMusicHunterProvider;
import com.fenrovel.component.provider.impl.MusicHunterCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "DefaultLocale" })
public class MusicHunterProvider extends AbstractModuleProvider implements
		IMusicHunterProvider {

	private static ILogger log = LoggerFactory
			.getLogger(MusicHunterProvider.class);
	
	// In seconds; startRecord multiplies by 1000, so message 1011 fires 15000 ms after recording
	// starts unless sendRecord or stopRecord removes it first.
	private static final int SEARCH_TIMEOUT = 15;
	// Default wait for a result in seconds; a search on 2G waits 20 s instead.
	private static int get_result_timeout = 10;
	private static final String MP3ADDRESS_HEADER = "http://music.doreso.com/doresoData/getmp3Link.php?md5=";

	// Lets startRecord start only one recording at a time; sendRecord, stopRecord and error -3
	// clear it again.
	private volatile boolean isRecording = false;

	private volatile Record record_thread_one;
	// Holds the last recognition JSON, or "true" after playResult with a url; pauseResult, and
	// playResult without a url, act only when it is non-empty.
	private String result = "";
	private JSONArray jsonarray = null;
	private String mMp3Url = "";
	private String mMp3Title = "";

	private MusicHunterCallBack callBack;

	private Handler myHandler;
	private HandlerThread thread = new HandlerThread("musichunter");

	public MusicHunterProvider() {
		// The thread is started first because getLooper returns null for a thread not yet started;
		// handleMessage then runs on that thread, not on the caller's.
		thread.start();
		myHandler = new Handler(thread.getLooper()) {
			// Kept across messages: only 1003 and 1005 clear it and only the failure codes set it,
			// so every other code leaves the previous value for the check at the end.
			boolean isFailed = false;

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1003:
					isFailed = false;
					break;
				case 1005:
					isFailed = false;
					log.error("MSG_IDENTIFY_FINISH");
					record_thread_one.setFinish(true);
					result = (String) msg.obj;
					log.error(result);
					// A result arrived, so both the recording timeout and the result timeout are
					// dropped.
					if (hasMessages(1011)) {
						removeMessages(1011);
					}					
					if (hasMessages(1012)) {
						removeMessages(1012);
					}	
					boolean find = true;
					try {
						jsonarray = new JSONArray(result);
						log.error(jsonarray.toString());
						// A reply containing "error_code" parses as valid JSON but counts as not
						// found.
						if (jsonarray.toString().contains("error_code")) {
							find = false;
						} 
					}catch (JSONException e1) {
						log.error("",e1);
						find = false;
						log.error("result error");
					}
					doResult(find);
					EncodeAndSend.getNmc().cancel();
					break;
				case 1012:
					log.error("get result timeout");
					// The recording is cancelled and the native client stopped before error is
					// reported.
					record_thread_one.setCancel(true);
					EncodeAndSend.getNmc().cancel();
					if (callBack != null) {
						callBack.error();
					}
					break;
				case 1011:
					log.error("timeout");
					// The automatic end of recording takes the same path as a caller's sendRecord.
					sendRecord();
					int resultTimeout = get_result_timeout;
					// 2G network
					if (getNetworkType() == 3001) {
						// Example: on 2G the result wait is 20 * 1000 = 20000 ms; on any other
						// network it is 10 * 1000 = 10000 ms.
						resultTimeout = 20;
					}
					myHandler.sendEmptyMessageDelayed(
							1012,
							resultTimeout * 1000);
					break;
				case 1010:
					isFailed = true;
					log.error("MSG_DISCONNECT_SERVER");
					record_thread_one.setFinish(true);
					break;
				case 1009:
					isFailed = true;
					log.error("MSG_RECORD_BREAK");
					record_thread_one.setFinish(true);
					break;
				case 3:
					isFailed = true;
					log.error("ASRCLIENT_VAD_TIMEOUT");
					record_thread_one.setFinish(true);
					break;
				case -3:
					isFailed = true;
					log.error("ASRCLIENT_COMPRESS_ERROR");
					
					// Only one recording thread exists and it cannot go on, so it is finished and a
					// new recording may start.
					record_thread_one.setFinish(true);
					isRecording = false;
					
					break;
				case -2:
					isFailed = true;
					log.error("ASRCLIENT_COMMUNICATION_ERROR");
					record_thread_one.setFinish(true);

					break;
				case 1:
					isFailed = true;
					log.error("ASRCLIENT_NO_RESULT");
					record_thread_one.setFinish(true);
					break;
				default:
					break;
				}
				// Each failure reports error to the callback, drops both timeouts and cancels the
				// native client.
				if (isFailed) {
					if (callBack != null) {
						callBack.error();
					}
					if (hasMessages(1012)) {
						removeMessages(1012);
					}
					if (hasMessages(1011)) {
						removeMessages(1011);
					}

					EncodeAndSend.getNmc().cancel();

				}
			}
		};
	}

	
	@Override
	public boolean isRecording() {
		return isRecording;
	}
	@Override
	public synchronized void startRecord(MusicHunterCallBack callBack) {
		log.error("startRecord");
		log.error("isRecording:" + isRecording);
		// The callback is replaced on every call, even when a recording is already running or the
		// network is down.
		this.callBack = callBack;
		if (!isNetworkEnable()) {
			if (callBack != null) {
				callBack.network_error();
			}
		} else {
			if (!isRecording) {
			    // 录制一定时间后开始分析音乐
				log.error("startRecord");
				
				isRecording = true;
				RecordQueue recordQueue_one = new RecordQueue();
				// 配置录音线程
				record_thread_one = new Record(recordQueue_one,
						myHandler, isNetworkEnable(), getNetworkType());
				// 开始录音
				record_thread_one.start();
				
				myHandler.sendEmptyMessageDelayed(1011,
						SEARCH_TIMEOUT * 1000);
			
			}

		}
	}
	@Override
	public synchronized void sendRecord() {
		log.error("sendRecord");
		log.error("isRecording:" + isRecording);
		if (isRecording) {
			log.error("sendRecord");
			// Unlike stopRecord, this sets finish rather than cancel on the recording thread and
			// clears the cached title and url. Only the 1011 path schedules the result timeout
			// 1012; a direct call here does not.
			isRecording = false;
			record_thread_one.setFinish(true);

			if (myHandler != null) {
				if (myHandler.hasMessages(1011)) {
					myHandler.removeMessages(1011);
				}
			}
			mMp3Title = "";
			mMp3Url = "";

		}
	}
	@Override
	public synchronized void stopRecord() {
		log.error("stopRecord");
		log.error("isRecording:" + isRecording);
		if (isRecording) {
			log.error("stopRecord");
			isRecording = false;
			record_thread_one.setCancel(true);

			if (myHandler != null) {
				if (myHandler.hasMessages(1011)) {
					myHandler.removeMessages(1011);
				}
			}

		}
	}

	@Override
	public void playResult(String url) {
		if (url != null) {
			// A given url overrides the cached one, and result becomes "true" so the check below
			// passes even without an earlier recognition.
			mMp3Url = url;
			if (TextUtils.isEmpty(mMp3Title)) {
				mMp3Title = "ceshi";
			}
			result = "true";
		}
		if (!TextUtils.isEmpty(result)) {
			log.error("playResult url:{}", url);
			MusicPlayer player = MusicPlayer.getMusicPlayer();
			player.setMp3Url(mMp3Url);
			player.setMp3Title(mMp3Title);
			int type = getNetworkType();
			// WLAN or 3G: play synchronously
			if (type == 3000 || type == 3002) {
				// On any other network type the player's async setting is left as it was.
				player.setNeedAsync(false);
			}
			log.error("url:" + mMp3Url);
			player.play();
		}

	}

	@Override
	public void pauseResult() {
		// Pausing is skipped while no result or url has been set; stopResult below always goes
		// through.
		if (!TextUtils.isEmpty(result)) {
			MusicPlayer player = MusicPlayer.getMusicPlayer();
			player.pause();
		}
	}

	@Override
	public void stopResult() {
		MusicPlayer player = MusicPlayer.getMusicPlayer();
		player.stop();
	}

	
	
	private void doResult(boolean find) {
		if (find) {
			try {
				StringBuilder desc = new StringBuilder();
				MusicTrack[] music = null;
				// When jsonarray is null, music stays null; the exception that follows is caught
				// below and reported as error.
				if (jsonarray != null) {
					int n = jsonarray.length();
					music = new MusicTrack[n];
					for (int i = 0; i<n; i++) {
						music[i] =  build(jsonarray.getJSONObject(i));
					}
				}
				
				// At most the first two titles go into desc: three tracks give length 2. An empty
				// array gives length 0 and an error callback.
				int length = music.length > 2 ? 2:music.length;
				for (int i = 0; i < length; i++) {
					desc.append(music[i].getTitle()).append("\n");
				}
				if (length<1) {
					find = false;
				} else {
					log.debug("找到结果 取第一个");
					log.debug("music AlbumName:"+music[0].getAlbumName());
					log.debug("music artist_name:"+music[0].getArtistName());
					log.debug("music name:"+music[0].getTitle());
					log.debug("music md5:"+music[0].getMd5());
					// The first track's title is kept for playResult; the md5 passed to the
					// callback is the value build read from the "image" key.
					mMp3Title = music[0].getTitle();
					find = true;
					if (callBack != null) {
						callBack.result(music[0].getId(), music[0].getTitle(), music[0].getArtistName(), music[0].getAlbumName(), music[0].getMd5());
					}
					return;
				}

			} catch (Exception e) {
				log.error("",e);
				find = false;
			}
			
		}
		if (!find) {
			if (callBack != null) {
				callBack.error();
			}
		}

	}

	// 3000: WLAN, 3001: 2G, 3002: 3G, 0: unknown
	private int getNetworkType() {
		// WIFI maps to 3000, GPRS, EDGE and CDMA subtypes to 3001, and any other active connection
		// to 3002; no context or no active network leaves 0.
		int networkType = 0;
		if (getContext() != null) {
			ConnectivityManager cm = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cm.getActiveNetworkInfo();
			if (nInfo != null) {
				if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {

					networkType = 3000;
				} else {
					int subType = nInfo.getSubtype();
					if (subType == TelephonyManager.NETWORK_TYPE_GPRS
							|| subType == TelephonyManager.NETWORK_TYPE_EDGE
							|| subType == TelephonyManager.NETWORK_TYPE_CDMA) {
						networkType = 3001;
					} else {

						networkType = 3002;
					}
				}
			}
		}
		return networkType;
	}
	private Context getContext() {
		return ApplicationStatus.getContext();
	}

	private boolean isNetworkEnable() {
		boolean networkEanble = false;
		if (getContext() != null) {
			ConnectivityManager cm = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cm.getActiveNetworkInfo(); // 获取综合网络连接信息
			// Only an active network that reports itself available counts.
			if (nInfo != null && nInfo.isAvailable()) {
				networkEanble = true;
			}
		}
		return networkEanble;
	}
	@Override
	@SuppressLint("DefaultLocale")
	public String getMp3Url(String md5) {
		String httpResult = "";
		// An empty md5 or no network returns "" without sending a request.
		if (StringUtils.isEmpty(md5)) {
			return httpResult;
		}
		if (!isNetworkEnable()) {
			log.error("NetworkDisabled");
			return httpResult;
		}
		String url =  MP3ADDRESS_HEADER + md5;
		log.info("music url:"+url);
		HttpClient hc = ApplicationStatus.getInstance().getHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse resp = hc.execute(get);
			HttpEntity entity = resp.getEntity();

			byte[] resultByte = EntityUtils.toByteArray(entity);
			// Decoded with the platform default charset.
			String realString =  new String(resultByte);
			// Only a body containing ".mp3", in any letter case, is accepted; it is trimmed and
			// its spaces encoded as %20. Any exception leaves the result "".
			if (!TextUtils.isEmpty(realString) && realString.toLowerCase().contains(".mp3")) {
				httpResult = realString.trim().replaceAll(" ", "%20");
				log.error("result:"+httpResult);
			}
		} catch (Exception e) {
			log.error("",e);
			log.error("result = error");
		}
		return httpResult;
	}
	
	
	
	// Each field is read separately, so a missing key leaves only that field unset and is logged;
	// a missing or non-numeric rating becomes -1.0.
	private MusicTrack build(JSONObject jsonObject) throws JSONException {
		MusicTrack tracks = new MusicTrack();
		
		try {
			tracks.setId(jsonObject.getString("id"));
		} catch (JSONException e1) {
			log.error(e1);
		}
		try {
			tracks.setTitle(jsonObject.getString("name"));
		} catch (JSONException e1) {
			log.error(e1);
		}
		try {
			tracks.setMd5(jsonObject.getString("image"));
		} catch (JSONException e1) {
			log.error(e1);
		}
		try {
			tracks.setArtistName(jsonObject.getString("artist_name"));
		} catch (JSONException e1) {
			log.error(e1);
		}
		try {
			tracks.setAlbumName(jsonObject.getString("album"));
		} catch (JSONException e1) {
			log.error(e1);
		}
		try {
			tracks.setRating(jsonObject.getDouble("rating"));
		} catch (JSONException e1) {
			tracks.setRating(-1.0);
		}
		
		return tracks;
	}
	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.music_hunter;
	}
}
