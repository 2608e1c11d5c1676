/*
 * Runs a song-identification search and reports the outcome to an engine through CrossHandler as
 * an ActionMap with event "recorder". startRecord launches a Record thread and arms message 1011
 * for 15 s later. When 1011 fires, sendRecord finishes the recording and message 1012 is armed as
 * the deadline for a reply. Message 1005 carries the JSON reply, which doResult turns into tracks;
 * it resolves an MP3 link for the first track over HTTP and keeps it for playResult. The failure
 * codes and the reply deadline end in a "result" false report, and callers share one lazily
 * created instance.
 */
package com.fenrovel.component.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.SelrorixSimpleDateFormat;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.music.impl.MusicTrack;
import com.fenrovel.component.music.impl.MusicTrackFunctions;
import com.fenrovel.component.wallpaper.jni.CrossHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint( { "HandlerLeak", "HandlerLeak", "DefaultLocale" })
public class MusicHunterHandler {

    // Shared instance, created on the first call to getMusicHunterHandler; the null check and the
    // assignment are not synchronized.
    private static MusicHunterHandler mMusicHunterHandler;
    private ExecutorService mThreadPool;
    private static ILogger log = LoggerFactory.getLogger(MusicHunterHandler.class);

    public static MusicHunterHandler getMusicHunterHandler() {
        if (mMusicHunterHandler == null) mMusicHunterHandler = new MusicHunterHandler();
        return mMusicHunterHandler;
    }

    // Thread of the current search, replaced on each startRecord; the handler, sendRecord and
    // stopRecord finish or cancel it, so it must exist before any of them run.
    private Record record_thread_one;
    // Same object returned by getLastRecordStream; sendRecord and stopRecord reset it, and closing
    // a ByteArrayOutputStream has no effect, so it stays usable afterwards.
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // Guards the search: startRecord only starts a thread while this is false, and sendRecord and
    // stopRecord only act while it is true.
    private boolean isRecording = false;
    // Holds the raw reply text of the last 1005 message, or "true" when playResult is given a URL;
    // playResult and pauseResult do nothing while it is empty.
    private String result = ""; // 最后取得的结果
    private static final int SEARCH_TIMEOUT = 15;// 搜寻超时时间
    private static int get_result_timeout = 10;// 上传文件后取得结果的timeout
    private static final String MP3ADDRESS_HEADER = "http://music.doreso.com/doresoData/getmp3Link.php?md5=";

    // Array parsed from the last 1005 reply; doResult reads it to build the track list.
    private JSONArray jsonarray = null;
    // Set by doResult from the first track or by playResult, cleared by sendRecord, and handed to
    // MusicPlayer by playResult.
    private String mMp3Url = "";;
    private String mMp3Title = "";

    // The no-argument Handler binds to the Looper of the thread that builds the instance, so
    // messages from the Record thread and the delayed timeouts are handled there one at a time.
    private Handler myHandler = new Handler() {

        // Kept across messages: 1011, 1012 and unknown codes leave it as the previous message set
        // it, and the block after the switch reads it for them too.
        private boolean isFailed = false;

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Codes 3, 1, -2, -3, 1009 and 1010 are failures: each sets isFailed and finishes
                // the record thread, and the block after the switch then reports the failure and
                // drops the pending timeouts.
                case 3:
                    isFailed = true;
                    log.error("ASRCLIENT_VAD_TIMEOUT");
                    record_thread_one.setFinish(true);
                    break;
                case 1:
                    isFailed = true;
                    log.error("ASRCLIENT_NO_RESULT");
                    record_thread_one.setFinish(true);
                    break;
                case -2:
                    isFailed = true;
                    log.error("ASRCLIENT_COMMUNICATION_ERROR");
                    record_thread_one.setFinish(true);
                    break;
                case -3:
                    isFailed = true;
                    log.error("ASRCLIENT_COMPRESS_ERROR");
                    record_thread_one.setFinish(true);
                    // Of the failure codes, only -3 clears isRecording here, which lets a later
                    // startRecord begin a new search.
                    isRecording = false;
                    if (msg.what == 3
                            || msg.what == 1) {
                    } else if (msg.what == -2) {
                        isRecording = false;
                    }
                    break;
                // Only clears isFailed, so the failure block after the switch is skipped for this
                // message.
                case 1003:
                    isFailed = false;
                    break;
                case 1009:
                    isFailed = true;
                    log.error("MSG_RECORD_BREAK");
                    record_thread_one.setFinish(true);
                    break;
                case 1010:
                    isFailed = true;
                    log.error("MSG_DISCONNECT_SERVER");
                    record_thread_one.setFinish(true);
                    break;
                // msg.obj carries the reply text; removing 1011 and 1012 stops the pending
                // timeouts from ending a search that has already been answered.
                case 1005:
                    isFailed = false;
                    log.error("MSG_IDENTIFY_FINISH");
                    record_thread_one.setFinish(true);
                    result = (String) msg.obj;
                    log.error(result);
                    if (this.hasMessages(1011)) {
                        this.removeMessages(1011);
                    }
                    if (this.hasMessages(1012)) {
                        this.removeMessages(1012);
                    }

                    // A reply counts as failed if it is not a JSON array or if its text contains
                    // "error_code" anywhere.
                    boolean isSuccess = true;
                    try {
                        jsonarray = new JSONArray(result);
                        log.error(jsonarray.toString());
                        if (jsonarray.toString().contains("error_code")) {
                            isSuccess = false;
                        }
                    } catch (JSONException e) {
                        log.error("", e);
                        isSuccess = false;
                        log.error("result error");
                    }

                    doResult(isSuccess);
                    EncodeAndSend.getNmc().cancel();
                    break;
                case 1011:
                    // 录音上传超时：发送录音并等待结果
                    log.error("timeout");
                    // Finishes the recording through sendRecord, which also clears isRecording.
                    sendRecord();
                    get_result_timeout = 10;
                    // 3001 is the slow mobile network code from getNetworkType.
                    if (getNetworkType() == 3001) {
                        get_result_timeout = 20;
                    }
                    // Timeline: 1011 fires 15 s after startRecord and stops recording. 1012 then
                    // fires 10 s later, or 20 s on 2G. The value is set back to 10 first, so a
                    // 2G search does not raise it for later searches.
                    this.sendEmptyMessageDelayed(1012,
                            get_result_timeout * 1000);
                    break;
                case 1012:
                    // 取得结果超时
                    log.error("get result timeout");
                    // No reply arrived in time: the thread is cancelled and the failure is
                    // reported here directly, since this case does not set isFailed.
                    record_thread_one.setCancel(true);
                    EncodeAndSend.getNmc().cancel();
                    callFlash(false, null);
                    break;
            }

            // Shared failure path: report failure to the engine, then drop both timeouts so
            // neither fires for a search that has already ended.
            if (isFailed) {
                callFlash(false, null);
                if (this.hasMessages(1012)) {
                    this.removeMessages(1012);
                }
                if (this.hasMessages(1011)) {
                    this.removeMessages(1011);
                }
                EncodeAndSend.getNmc().cancel();
            }
        }
    };

    // With no usable network nothing is recorded and the engine gets a "network_error" action
    // instead of a result. A call made while already recording does nothing, so each search has a
    // single Record thread and a single 1011 timer.
    public void startRecord() {
        log.error("startRecord");
        log.error("isRecording:" + isRecording);
        if (!isNetworkEnable()) {
            ActionMap am = new ActionMap();
            am.setEvent("recorder");
            am.setAction("network_error");
            callFlash(true, am);
            return;
        }

        if (isRecording == false) {
            log.error("startRecord");
            // 1.更新缓存状态为正在录制
            isRecording = true;
            // 2.启动录音线程
            RecordQueue recordQueue_one = new RecordQueue();
            // Network availability and type are read again at this point and handed to the new
            // thread.
            record_thread_one = new Record(recordQueue_one, myHandler, isNetworkEnable(),
                    getNetworkType());
            record_thread_one.start();
            myHandler.sendEmptyMessageDelayed(1011,
                    SEARCH_TIMEOUT * 1000);
        }
    }

    /**
     * 停止搜索
     */
    public void sendRecord() {
        log.error("sendRecord");
        log.error("isRecording:" + isRecording);
        // Ends recording normally: the thread is told to finish, the start timer is dropped, and
        // the stored track is cleared.
        if (isRecording == true) {
            log.error("sendRecord");
            isRecording = false;
            if (record_thread_one.getConnectionError()) {
                record_thread_one.setFinish(true);
            } else {
                record_thread_one.setFinish(true);
            }
            if ((myHandler != null) && myHandler.hasMessages(1011)) {
                myHandler.removeMessages(1011);
            }
            // After this, playResult without a URL plays nothing new until doResult stores the
            // track for the new search.
            mMp3Url = "";
            mMp3Title = "";
            baos.reset();
            try {
                baos.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
    }

    /**
     * 停止搜索
     */
    public void stopRecord() {
        log.error("stopRecord");
        log.error("isRecording:" + isRecording);
        // Aborts instead of finishing: the thread gets setCancel rather than setFinish, and unlike
        // sendRecord the stored URL and title are kept.
        if (isRecording == true) {
            log.error("stopRecord");
            isRecording = false;
            record_thread_one.setCancel(true);
            if ((myHandler != null) && myHandler.hasMessages(1011)) {
                myHandler.removeMessages(1011);
            }
            baos.reset();
            try {
                baos.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
    }

    /**
     * 播放搜索结果
     */
    public void playResult(String url) {
        // A non-null url replaces the stored track and makes result non-empty, so the guard below
        // passes even when no search has succeeded.
        if (url != null) {
            mMp3Url = url;
            mMp3Title = "ceshi";
            result = "true";
        }
        if (!TextUtils.isEmpty(result)) {
            log.error("playResult url:{}", url);
            MusicPlayer player = MusicPlayer.getMusicPlayer();
            player.setMp3Url(mMp3Url);
            player.setMp3Title(mMp3Title);
            int type = getNetworkType();
            // On WiFi (3000) or other networks (3002) the player is told not to work
            // asynchronously; on 3001 or no network its setting is left unchanged.
            if (type == 3000
                    || type == 3002) {
                player.setNeedAsync(false);
            }
            log.error("url:" + mMp3Url);
            player.play();
        }
    }

    public void pauseResult() {
        // Pausing needs a stored result, while stopResult below stops the player with no such
        // check.
        if (!TextUtils.isEmpty(result)) {
            MusicPlayer player = MusicPlayer.getMusicPlayer();
            player.pause();
        }
    }

    public void stopResult() {
        MusicPlayer player = MusicPlayer.getMusicPlayer();
        player.stop();
    }

    // Turns jsonarray into the engine's "result" action for the first track. Example: with three
    // tracks, length becomes 2 and two titles go into desc; with zero tracks, length is 0 and
    // failure is reported.
    private void doResult(boolean isSuccess) {
        if (!isSuccess) {
            callFlash(isSuccess, null);// 查找失败
            log.error("查找失败");
        } else {
            StringBuilder desc = new StringBuilder();

            try {
                MusicTrack[] music = null;
                if (jsonarray != null) music = MusicTrackFunctions.getTracks(jsonarray);
                // Caps the titles collected into desc at two, so length ends as the smaller of 2
                // and the track count.
                int length = 2;

                if (music.length <= length) {
                    length = music.length;
                }

                for (int i = 0; i < length; i++) {
                    desc.append(music[i].getTitle()).append("\n");
                }
                if (length >= 1) {
                    log.debug("找到结果 取第一个");
                    log.debug("music AlbumName:" + music[0].getAlbumName());
                    log.debug("music artist_name:" + music[0].getArtistName());
                    log.debug("music name" + music[0].getTitle());
                    log.debug("music url" + music[0].getUrl());
                    log.debug("music mp3" + music[0].getMp3());

                    ActionMap am = new ActionMap();
                    am.setEvent("recorder");
                    am.setAction("result");
                    am.put("result", new BooleanAction(true));

                    // A field equal to "null" in any letter case, such as "NULL", is sent as an
                    // empty string.
                    am.put("artist_name", new StringAction("null".equalsIgnoreCase(music[0]
                            .getArtistName()) ? "" : music[0].getArtistName()));
                    am.put("album", new StringAction("null".equalsIgnoreCase(music[0]
                            .getAlbumName()) ? "" : music[0].getAlbumName()));
                    am.put("name", new StringAction("null".equalsIgnoreCase(music[0].getTitle()) ? ""
                            : music[0].getTitle()));

                    // The track's url field is appended to MP3ADDRESS_HEADER and fetched; the
                    // reply becomes mMp3Url after trimming, with each space turned into %20, so "
                    // a b.mp3" gives "a%20b.mp3". An empty reply gives "".
                    if (!TextUtils.isEmpty(music[0].getUrl())) {
                        mMp3Url = getHTTPRequest(MP3ADDRESS_HEADER + music[0].getUrl());
                        if (!TextUtils.isEmpty(mMp3Url)) {
                            mMp3Url = mMp3Url.trim().replace(" ", "%20");
                        } else {
                            mMp3Url = "";
                        }
                    } else {
                        mMp3Url = "";
                    }
                    mMp3Title = music[0].getTitle();
                    am.put("url", new StringAction(mMp3Url));

                    callFlash(isSuccess, am);
                    log.debug("send msg");
                } else {
                    callFlash(false, null);
                }

            } catch (JSONException e) {
                log.error("", e);
                callFlash(false, null);
            }
        }
    }

    /**
     * 获取网络类型
     * 0: 无网络, 3000: WIFI, 3001: 低速移动网络, 3002: 其他
     */
    public int getNetworkType() {
        // Returns 0 when there is no context or no active network. Any network that is not WiFi is
        // sorted by subtype: GPRS, CDMA or EDGE give 3001, and every other network gives 3002.
        int networkType = 0;
        if (getContext() != null) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo != null) {
                if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = 3000;
                } else {
                    if (nInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                            || nInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                            || nInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                        networkType = 3001;
                    } else {
                        networkType = 3002;
                    }
                }
            }
        }
        return networkType;
    }

    /**
     * 当前时间如：20120711
     * 
     * @return
     */
    public int getCurrentTime() {
        // Formats the current time as yyyyMMdd digits and reads them as an int, passing 0 as the
        // fallback for the parse.
        SelrorixSimpleDateFormat simpleDateFormat = new SelrorixSimpleDateFormat("yyyyMMdd");
        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        return StringUtils.parseInt(simpleDateFormat.format(timeStamp), 0);

    }

    private Context getContext() {
        return ApplicationStatus.getContext();
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkEnable() {
        // True only when a context exists and the active network reports isAvailable.
        boolean isNetworkEnable = false;

        if (getContext() != null) {
            ConnectivityManager cm2 = (ConnectivityManager) getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm2.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isAvailable()) {
                isNetworkEnable = true;
            }
        }
        return isNetworkEnable;
    }

    // Callers get the same stream object that sendRecord and stopRecord reset.
    public ByteArrayOutputStream getLastRecordStream() {
        return baos;
    }

    public ExecutorService getThreadPoll() {
        return mThreadPool;
    }

    // On failure a new "result" false map is sent and am is ignored; on success am is forwarded
    // only when it is not null, so callFlash(true, null) sends nothing.
    private void callFlash(boolean isSuccess, ActionMap am) {
        if (!isSuccess) {
            ActionMap amFail = new ActionMap();
            amFail.setEvent("recorder");
            amFail.setAction("result");
            amFail.put("result", new BooleanAction(false));
            CrossHandler.getCrossHandler().javaCallEngine(amFail);
        } else {
            if (am != null) {
                CrossHandler.getCrossHandler().javaCallEngine(am);
            }
        }
    }

    /**
     * 获取HTTP返回内容
     * 
     * @param url
     * @return
     */
    @SuppressLint("DefaultLocale")
    private String getHTTPRequest(String url) {
        // Returns "" when the network is unavailable, when the request throws, or when the body
        // lacks ".mp3" in any letter case; otherwise it returns the whole body, decoded with the
        // platform default charset.
        String result = "";
        if (!isNetworkEnable()) {
            log.error("NetworkDisabled");
        } else {
            HttpClient hc = ApplicationStatus.getInstance().getHttpClient();

            HttpGet get = new HttpGet(url);
            try {
                HttpResponse resp = hc.execute(get);
                HttpEntity entity = resp.getEntity();
                byte[] resultByte = EntityUtils.toByteArray(entity);
                String realString = new String(resultByte);
                if (!TextUtils.isEmpty(realString) && realString.toLowerCase().contains(".mp3")) {
                    result = realString;
                    log.error("result:" + result);
                }
            } catch (Exception e) {
                log.error("", e);
                log.error("result = error");
            }
        }
        return result;
    }

    /**
     * 判断SDK版本
     * 
     * @return
     */
    public boolean isGingerbreadSDK() {

        // True on API level 9 and later.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    }

}
