/*
 * Singleton phone-state listener that reacts to call-state changes and to screen, ringer-mode and
 * airplane-mode broadcasts. It logs them and broadcasts a hide-menu intent when the screen turns
 * off or a call rings. Both handlers fill a three-int array of event type, value and extra, and
 * the type codes are the constants declared here. An incoming-call flag is shared across
 * call-state callbacks, so idle and off-hook build an EVENT_CALL array only after a ringing event.
 * stopListen unregisters the telephony listener and the broadcast receiver only while isListened
 * is true.
 */
package com.fenrovel.util.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class PhoneSysEngine extends PhoneStateListener {
    private static ILogger log = LoggerFactory.getLogger(PhoneSysEngine.class);
    /**
     * Holds the first instance created, together with the context passed to it, for as long as the
     * class is loaded.
     */
    private static PhoneSysEngine instance = null;

    private static final String ACTION_HIDE_MENU = "com.selrorix.hidemenu";
    private static final int EVENT_CALL = 7;
    private static final int EVENT_KEYLOCK = 11;
    private static final int EVENT_MESSAGE = 8;

    /**
     * Only the ordinal is used, as the second slot of an EVENT_PROFILE array, so reordering the
     * constants changes those values: ESilent is 1, EOutdoor is 3 and EOffline is 5.
     */
    private enum TProfileStatus {
        EGeneral, ESilent, EMeeting, EOutdoor, EPager, EOffline, EDrive;
    }

    private static final int EVENT_PROFILE = 4;
    private Context mContext = null;
    private boolean mIncomingFlag;
    /**
     * stopListen clears this before unregistering, so one true value leads to at most one
     * unregister call; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean isListened = false;

    private PhoneSysEngine(Context context) {
        log.debug("PhoneSysEngine create");
        mContext = context;
    }

    /**
     * Once an instance exists, the context argument is ignored and may be null; before that, a
     * null context returns null and creates no instance.
     */
    public synchronized static PhoneSysEngine getInstance(Context context) {
        if (instance != null)
            return instance;

        if (context == null)
            return null;

        instance = new PhoneSysEngine(context);
        return instance;
    }

    /**
     * 取消广播接收器的注册
     */
    public void stopListen() {
        log.info("stopListen");
        if (mContext != null && isListened) {
            isListened = false;
            TelephonyManager lTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE removes this listener from every telephony callback at once.
            lTelephonyManager.listen(this, LISTEN_NONE);
            mContext.unregisterReceiver(phoneReceiver);
        }
    }

    /**
     * Each recognized action fills lEventParams as {type, value, 0}; an unrecognized action leaves
     * all three slots at zero.
     */
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String lAction = intent.getAction();
            if (lAction != null) {
                log.info("phoneReceiver action=" + lAction);
                int[] lEventParams = {
                    0, 0, 0 };
                // Screen on gives {EVENT_KEYLOCK, 0, 0} and screen off below gives {EVENT_KEYLOCK,
                // 1, 0}, so only the second slot tells the two apart.
                if (lAction.equals(Intent.ACTION_SCREEN_ON)) {
                    lEventParams[0] = EVENT_KEYLOCK;
                    log.info("phoneReceiver action= screen on");
                } else if (lAction.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    lEventParams[0] = EVENT_PROFILE;
                    AudioManager lAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Vibrate and normal both map to EOutdoor (ordinal 3); any other ringer mode
                    // leaves the value at 0, which is the EGeneral ordinal.
                    switch (lAudio.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        lEventParams[1] = TProfileStatus.ESilent.ordinal();
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                    case AudioManager.RINGER_MODE_NORMAL:
                        lEventParams[1] = TProfileStatus.EOutdoor.ordinal();
                        break;
                    }
                    log.info("Audio Ringer mode=" + lAudio.getRingerMode());
                } else if (lAction.equals(Intent.ACTION_SCREEN_OFF)) {
                    lEventParams[0] = EVENT_KEYLOCK;
                    lEventParams[1] = 1;
                    log.info("phoneReceiver action= screen off");
                    // Sends through the stored context, not through the receiver's context
                    // argument.
                    mContext.sendBroadcast(new Intent(ACTION_HIDE_MENU));
                } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(lAction)) {
                    // Reads the global setting rather than an intent extra; when airplane mode is
                    // turned off, the array stays all zeros.
                    boolean isAirModeOpen = (Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) == 1) ? true : false;
                    if (isAirModeOpen) {
                        lEventParams[0] = EVENT_PROFILE;
                        lEventParams[1] = TProfileStatus.EOffline.ordinal();
                    }
                }
            }
        }
    };

    @Override
    public void onCallForwardingIndicatorChanged(boolean arg0) {
    }

    @Override
    public void onCallStateChanged(int aState, String arg1) {
        // Stays null for ringing, and for idle or off-hook with no earlier ring.
        int[] lParams = null;
        log.info("onCallStateChanged state=" + aState);
        switch (aState) {
        case TelephonyManager.CALL_STATE_IDLE:
            log.info("CALL_STATE_IDLE mIncomingFlag=" + mIncomingFlag);
            // Idle after a ring gives {EVENT_CALL, 1, 0} and clears the flag, so a later idle with
            // no new ring builds nothing.
            if (mIncomingFlag) {
                lParams = new int[3];
                lParams[0] = EVENT_CALL;
                lParams[1] = 1;
                lParams[2] = 0;
                setIncomingFlag(false);
                mIncomingFlag = false;
                break;
            }
            // falls through
        case TelephonyManager.CALL_STATE_OFFHOOK:
            // Reached for off-hook and, through the fall-through, for idle with no pending ring;
            // in the idle case the flag is false, so nothing is built.
            log.info("CALL_STATE_OFFHOOK mIncomingFlag=" + mIncomingFlag);
            // Off-hook after a ring, that is an answered incoming call, gives {EVENT_CALL, 2, 0};
            // the flag stays set, so the idle that follows builds the type-1 array.
            if (mIncomingFlag) {
                lParams = new int[3];
                lParams[0] = EVENT_CALL;
                lParams[1] = 2;
                lParams[2] = 0;
            }
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            // Sets the flag before hiding the menu, so the next off-hook or idle callback counts
            // as part of this incoming call.
            mIncomingFlag = true;
            setIncomingFlag(mIncomingFlag);
            mContext.sendBroadcast(new Intent(ACTION_HIDE_MENU));
            break;
        default:
            super.onCallStateChanged(aState, arg1);
            break;
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation arg0) {
    }

    @Override
    public void onMessageWaitingIndicatorChanged(boolean mwi) {
        log.debug("message waiting = " + String.valueOf(mwi));
        // Builds {EVENT_MESSAGE, 0, 0} whatever the indicator value is.
        int[] lParams = new int[3];
        lParams[0] = EVENT_MESSAGE;
        lParams[1] = 0;
        lParams[2] = 0;
    }

    @Override
    public void onServiceStateChanged(ServiceState arg0) {
    }

    @Override
    public void onSignalStrengthChanged(int arg0) {
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength arg0) {
    }

    /**
     * 获取系统音量
     */
    public int getSystemVoiceLever() {
        // Reads the ring stream rather than music or voice-call, so the result follows the ringer
        // volume and runs from 0 up to that stream's maximum.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_RING);
    }

    public static void setSampleRate(int aSampleRate) {
    }

    public static int changeVoice(byte[] aStr, int length, int aSampleRate) {
        return -1;
    }

    private static void setIncomingFlag(boolean on) {
    }
}
