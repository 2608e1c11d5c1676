/*
 * Gives one object that satisfies nineteen provider interfaces at once while doing nothing: every
 * method here either has an empty body or returns a fixed value, mostly null, false or 0. It holds
 * no fields, so no call changes what a later call returns, and a setter followed by its matching
 * getter still yields the default. Callers that receive it must handle null results from getters
 * and lookups, and must read false as a refusal. Its moduleName is MODULE_NAME.empty and its
 * isEnable is always false, so either check identifies it.
 */
package com.fenrovel.component.provider;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.PublicPageData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.impl.AccelerometerObserver;
import com.fenrovel.component.provider.impl.MusicHunterCallBack;
import com.fenrovel.component.provider.impl.UaCallBack;
import com.fenrovel.component.wallpaper.jni.ICallEngineEventHandler;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.component.wallpaper.jni.INotifyJavaEventHandler;
import com.fenrovel.core.service.IServiceParameters;
import com.fenrovel.core.service.IServiceTask;
import com.fenrovel.database.table.ContentDatabase;
import com.fenrovel.database.table.DownloadDatabase;
import com.fenrovel.database.table.FeedbackDatabase;
import com.fenrovel.database.table.PushMessageDatabase;
import com.fenrovel.database.table.SequenceDatabase;
import com.fenrovel.database.table.ThemeZTEDatabase;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.database.table.WallpaperResourceDatabase;
import com.fenrovel.database.table.WallpaperTagDatabase;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.selrorix.ipc.WallpaperProcessObserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * Package-private, so only code in com.fenrovel.component.provider can name or create it. The
 * class is concrete but declares none of startModule, pauseModule, resumeModule, finishModule,
 * terminateModule, sendSyncModule, receiveSyncModule or refreshModuleStatus from IModuleProvider,
 * so those bodies come from AbstractModuleProvider and this class does not fix how they behave.
 */
class EmptyProvider extends AbstractModuleProvider implements ICocos2DProvider, IEditProvider, IFullScreenProvider,
		INotificationProvider, ISuspensionProvider, IWallpaperProvider, ILockScreenProvider, IUIProvider,
		IPreferenceProvider, IDocumentProvider, IUaAgentProvider, IDBProvider, ICrossProvider, IStatisticsProvider,
		IStatusProvider, IServiceProvider, IMusicHunterProvider, ISprintFloatingProvider, ISensorProvider {

	@Override
	public MODULE_NAME moduleName() {
		// Returns the shared enum constant empty, the first MODULE_NAME value (ordinal 0); its
		// m_enable flag lives on that constant, not on this object.
		return MODULE_NAME.empty;
	}

	@Override
	public void onCreate(Intent intent) {
	}

	@Override
	public void onConfirmCurrentPaperId(String pid) {
	}

	@Override
	public void notifyHasNew() {
	}

	@Override
	public WallpaperSourceData startWallpaper(String id) {
		// Null here, so a caller must check before reading any wallpaper source data; no wallpaper
		// is started.
		return null;
	}

	@Override
	public void editWallpaper(String paperId, WallpaperResourceData paperData, WallpaperSourceData sourceData) {
	}

	@Override
	public void saveWallpaper(String id) {
	}

	@Override
	public void callbackWallpaper(String resId, String paperId, ActionMap action) {
	}

	@Override
	public boolean push(ActionMap map) {
		// False for any map, including null, since the argument is never read.
		return false;
	}

	@Override
	public ActionMap buildPushMap(WallpaperResourceData paperData, String delay, String wallpaperId) {
		// Null for any input; passing the result to push above still gets false rather than an
		// exception.
		return null;
	}

	@Override
	public void setWallpaperPreviewId(String pid) {
	}

	@Override
	public String getEditId() {
		return null;
	}

	@Override
	public boolean isLiveWallpaperInPreviewMode() {
		return false;
	}

	@Override
	public void onTerminate() {
	}

	@Override
	public void shrinkFullScreenCheckTopActivity(Context context) {
	}

	@Override
	public boolean isEnable() {
		// Hard-coded false; it does not read MODULE_NAME.empty's m_enable flag, so calling
		// setEnable(true) on that constant leaves this answer unchanged.
		return false;
	}

	@Override
	public String getProviderParameter(String key) {
		// Null for every key, including the lock screen keys declared in ILockScreenProvider.
		return null;
	}

	@Override
	public void doNoticesFunction(String key, String value) {
	}

	@Override
	public void letLightOn() {
	}

	@Override
	public void mainProcessInvokeLiveWallpaper(String paperID) {
	}

	@Override
	public void performActionOfClickHomeButton() {
	}

	@Override
	public void saveDefaultWallpaper() {
	}

	@Override
	public void setWallpaperProcessObserver(WallpaperProcessObserver o) {
	}

	@Override
	public void unsetWallpaperProcessObserver() {
	}

	@Override
	public boolean isWallpaperProcess() {
		// This and the two process checks that follow report false whatever the process state.
		return false;
	}

	@Override
	public boolean noActivityRunning() {
		return false;
	}

	@Override
	public boolean isSelrorixServiceLiving() {
		return false;
	}

	@Override
	public void setForeground(boolean isForeground) {
	}

	@Override
	public void addShortcut() {
	}

	@Override
	public void addPush() {
	}

	@Override
	public void forceKill() {
	}

	@Override
	public void setSuicideEnable(boolean enable) {
	}

	@Override
	public void killGracefully() {
	}

	@Override
	public String getWallpaperServiceName() {
		// Returns an empty string rather than null, unlike the other String getters here, so
		// string methods can be called on the result without a null check.
		return "";
	}

	@Override
	public void setWallpaperUpdateTask(boolean isTask) {
	}

	@Override
	public void notifyLockscreenPrepare() {
	}

	@Override
	public void notifyLockscreenShutdown() {
	}

	@Override
	public boolean isExist() {
		// False, matching isEnable above; both are declared by IModuleProvider.
		return false;
	}

	@Override
	public void sendPreferenceSync(String name) {
	}

	@Override
	public String getPath(String param_name) {
		// Null for every name, the PATH_NAME_ constants of IDocumentProvider included; the
		// overload below ignores paper_id the same way.
		return null;
	}

	@Override
	public String getPath(String param_name, String paper_id) {
		return null;
	}

	@Override
	public SimpleData getDocumentData(String param_name) {
		// Null for every lookup, even after putDocumentData, because nothing is stored.
		return null;
	}

	@Override
	public SimpleData getDocumentData(String param_name, String paper_id) {
		return null;
	}

	@Override
	public Object getObjectByKey(String paramName, String key) {
		return null;
	}

	@Override
	public boolean putDocumentData(String param_name, SimpleData value) {
		// The value is dropped and false returned; a following getDocumentData for the same name
		// still gives null.
		return false;
	}

	@Override
	public boolean putDocumentData(String param_name, String paper_id, SimpleData value) {
		return false;
	}

	/**
	 * Reports failure, whether or not a reload is asked for.
	 */
	@Override
	public boolean initPath(boolean update) {
		return false;
	}

	@Override
	public ThemeZTEDatabase getThemeDatabase() {
		// This and the eight database getters that follow all return null, so each result needs a
		// null check before any table call.
		return null;
	}

	@Override
	public WallpaperDatabase getWallpaperDatabase() {
		return null;
	}

	@Override
	public WallpaperResourceDatabase getWallpaperResourceDatabase() {
		return null;
	}

	@Override
	public SequenceDatabase getSequenceDatabase() {
		return null;
	}

	@Override
	public WallpaperTagDatabase getWallpaperTagDatabase() {
		return null;
	}

	@Override
	public FeedbackDatabase getFeedbackDatabase() {
		return null;
	}

	@Override
	public PushMessageDatabase getPushMessageDatabase() {
		return null;
	}

	@Override
	public ContentDatabase getContentDatabase() {
		return null;
	}

	@Override
	public DownloadDatabase getDownloadDatabase() {
		return null;
	}

	@Override
	public DDAction engineCallJava(ActionMap map) {
		// No action is produced for any map; both javaCallEngine overloads below likewise return
		// null.
		return null;
	}

	@Override
	public ActionMap javaCallEngine(ICallEngineEventHandler handler) {
		return null;
	}

	@Override
	public ActionMap javaCallEngine(ActionMap map) {
		return null;
	}

	@Override
	public boolean addEventHandler(ICrossEventHandler handler) {
		// The handler is not kept and false is returned, which keeps the removals below
		// consistent: removing by handler gives false and removing by event gives null.
		return false;
	}

	@Override
	public void addEventHandler(INotifyJavaEventHandler handler) {
	}

	@Override
	public void removeEventHandler(INotifyJavaEventHandler handler) {
	}

	@Override
	public ICrossEventHandler removeEventHandler(ActionMap.Event event) {
		return null;
	}

	@Override
	public boolean removeEventHandler(ICrossEventHandler handler) {
		return false;
	}

	@Override
	public boolean isFlashItemChange() {
		// Always false, even right after setFlashItemChange(true), since no field records the
		// flag.
		return false;
	}

	@Override
	public void setFlashItemChange(boolean change) {
	}

	@Override
	public void clickHome(Context context) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void append(Map<String, String> map) {
	}

	@Override
	public void sendUAData(UaCallBack callback) {
	}

	@Override
	public void handleFlurry(Map<String, String> map) {
	}

	/**
	 * Each logEvent and endTimedEvent overload ignores its arguments; nothing is recorded, timed
	 * or not.
	 */
	@Override
	public void logEvent(String eventID) {
	}

	@Override
	public void logEvent(String eventID, Map<String, String> parameters) {
	}

	@Override
	public void logEvent(String eventID, boolean timed) {
	}

	@Override
	public void logEvent(String eventID, Map<String, String> parameters, boolean timed) {
	}

	@Override
	public void endTimedEvent(String eventID) {
	}

	@Override
	public void endTimedEvent(String eventID, Map<String, String> parameters) {
	}

	@Override
	public void onError(String errorId, String message, Throwable throwable) {
	}

	@Override
	public void startSession(Context context) {
	}

	@Override
	public void stopSession(Context context) {
	}

	/**
	 * Empty body; tag, msg and the throwable are ignored, as in e, i, v and w below.
	 */
	@Override
	public void d(String tag, String msg, Throwable e) {

	}

	@Override
	public byte[] decrypt(byte[] src) {

		// Returns null, not the input array, for any src; encrypt below does the same, so a round
		// trip yields null.
		return null;
	}

	@Override
	public void e(String tag, String msg, Throwable e) {

	}

	@Override
	public String encodeExt(String path) {

		return null;
	}

	@Override
	public byte[] encrypt(byte[] src) {

		return null;
	}

	@Override
	public boolean existAssets(String filename) throws IOException {

		// Declares IOException but never throws it; reports false for any filename.
		return false;
	}

	@Override
	public String getAPNName() {

		return null;
	}

	@Override
	public String getCellId() {

		return null;
	}

	@Override
	public long getChannel() {

		// Zero, as do the other numeric getters in this class such as getNetworkType, getPid and
		// the version getters.
		return 0;
	}

	@Override
	public PhoneSystemStatus.NetStatus getCurrentAPN() {

		return null;
	}

	@Override
	public int getFileVersion() {

		return 0;
	}

	@Override
	public String getFingerprint() {

		return null;
	}

	@Override
	public int getHeightPixels() {

		// Zero, like getWidthPixels and getDensityDPI, so any size scaled by these comes out as
		// zero.
		return 0;
	}

	@Override
	public HttpClient getHttpClient() {

		// Null; no HTTP client is created, so callers must not issue requests through the result.
		return null;
	}

	@Override
	public String getImei() {

		return null;
	}

	@Override
	public String getLac() {

		return null;
	}

	@Override
	public String getLangugeType() {

		return null;
	}

	@Override
	public String getLocalPath(String relativePath) {

		return null;
	}

	@Override
	public String getMcc() {

		return null;
	}

	@Override
	public String getMicroVersion() {

		return null;
	}

	@Override
	public String getMnc() {

		return null;
	}

	@Override
	public String getModel() {

		return null;
	}

	@Override
	public int getNetworkType() {

		return 0;
	}

	@Override
	public String getPackageName() {

		return null;
	}

	@Override
	public String getPlatform() {

		return null;
	}

	@Override
	public String getPlatformVersion() {

		return null;
	}

	@Override
	public String getProductName() {

		return null;
	}

	@Override
	public String getProductPath() {

		return null;
	}

	@Override
	public String getSMSCenter() {

		return null;
	}

	@Override
	public String getSoftVersion() {

		return null;
	}

	@Override
	public PhoneSystemStatus.ReleaseType getSystemReleaseType() {

		return null;
	}

	@Override
	public String getTimezone() {

		return null;
	}

	@Override
	public String getUserId() {

		return null;
	}

	@Override
	public String getValueByKey(String name, String key) {

		// Null for any name and key; setValueByKey below stores nothing, so a value set there is
		// never read back here.
		return null;
	}

	@Override
	public int getWallpaperResourceID() {

		return 0;
	}

	@Override
	public int getWidthPixels() {

		return 0;
	}

	@Override
	public void i(String tag, String msg, Throwable e) {

	}

	@Override
	public boolean logEnable() {

		return false;
	}

	@Override
	public byte[] readAssets(String filename) throws IOException {

		// Null for any filename, without throwing the declared IOException; readStream and
		// readAssetsStream behave the same.
		return null;
	}

	@Override
	public InputStream readStream(String fileName) throws IOException {

		return null;
	}

	@Override
	public boolean setValueByKey(String name, String key, String value) {

		return false;
	}

	@Override
	public void v(String tag, String msg, Throwable e) {

	}

	@Override
	public void w(String tag, String msg, Throwable e) {

	}

	@Override
	public PhoneSystemStatus.PROCESS_TYPE getProcessType() {

		// Null process type; isProcessTypeRun below answers false for every type passed.
		return null;
	}

	@Override
	public String getWeixinAppID() {

		return null;
	}

	@Override
	public boolean isSDCardMounted() {

		// Mounted and removed both report false, so code that reads them together sees neither
		// state.
		return false;
	}

	@Override
	public boolean isSDCardRemoved() {

		return false;
	}

	@Override
	public String getRootPath(boolean isSDCard) {

		// Null whether isSDCard is true or false.
		return null;
	}

	@Override
	public String getSDKVersion() {

		return null;
	}

	@Override
	public int getDensityDPI() {

		return 0;
	}

	@Override
	public String getFullVersion() {

		return null;
	}

	@Override
	public String getVersion() {

		return null;
	}

	@Override
	public int getSoftFileVersion() {

		return 0;
	}

	@Override
	public int getVersionCode() {

		return 0;
	}

	@Override
	public String getMyPaperIds() {

		return null;
	}

	@Override
	public int getIndependentVersion() {

		return 0;
	}

	@Override
	public PhoneSystemStatus.ReleaseType getProductReleaseType() {

		return null;
	}

	@Override
	public PhoneSystemStatus.PackageType getPackageType() {

		return null;
	}

	@Override
	public InputStream readAssetsStream(String path) throws IOException {

		return null;
	}

	@Override
	public boolean isUseSDCard() {

		// False, and refreshUseSDCard below has an empty body, so this answer never changes.
		return false;
	}

	@Override
	public void refreshUseSDCard() {

	}

	@Override
	public String getHost() {

		return null;
	}

	@Override
	public boolean isProcessTypeRun(PhoneSystemStatus.PROCESS_TYPE process) {

		return false;
	}

	@Override
	public int getPid() {

		return 0;
	}

	@Override
	public boolean isScreenLocked() {

		return false;
	}

	@Override
	public void checkWallpaerProcess() {

	}

	/**
	 * Empty body: no check is made and nothing is thrown for any caller and owner pair, including
	 * nulls.
	 */
	@Override
	public void checkAuthor(Author caller, Author owner) {

	}

	@Override
	public void checkWallpaperOrLockScreenProcess() {

	}

	@Override
	public void checkUnWallpaperProcess() {

	}

	@Override
	public void clearWallpaperMemory() {

	}

	@Override
	public boolean isNetAvailable() {
		// Reports no network on every call.
		return false;
	}

	@Override
	public void disableLockScreen() {
	}

	@Override
	public void ua(String key, String type, String value) {
		
	}

	@Override
	public boolean mainActivityRunning() {
		return false;
	}

	@Override
	public boolean activityRunning(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean isMainActivityShown() {
		return false;
	}

    @Override
    public String getCurrentLockScreenID() {
        // The string "0" rather than null, as getCurrentWallpaperID also returns, so callers can
        // compare or parse it without a null check.
        return "0";
    }

    @Override
    public String getCurrentWallpaperID() {
        return "0";
    }

    @Override
    public void updatePublicPageList() {
    }

    @Override
    public PublicPageData getPublicPageData(String publicPageId) {
        return null;
    }

    @Override
    public void setPublicPageExist(String id) {
    }

    @Override
    public IServiceTask toQuery(IServiceParameters parameters) {
        // No task is built; null is returned for any parameters, and initialize and reInitialize
        // below do nothing.
        return null;
    }

    @Override
    public void initialize(IServiceParameters parameters, long delayTime) {
    }

    @Override
    public void reInitialize(IServiceParameters parameters) {
    }

    @Override
    public boolean screenShot(ScreenShotCallback screenShotCallback) {
        // False, and the callback's onScreenShotFinish is never called, so a caller waiting on it
        // must rely on this return value.
        return false;
    }

    @Override
    public Boolean isShowing() {
        // Returns a null Boolean, not false; unboxing it into a boolean throws
        // NullPointerException, and setShowing below stores nothing to change this.
        return null;
    }

    @Override
    public void setShowing(boolean isShowing) {
    }

    @Override
    public void startRecord(MusicHunterCallBack callback) {
    }

    @Override
    public void sendRecord() {
    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void playResult(String mp3Url) {
    }

    @Override
    public void pauseResult() {
    }

    @Override
    public void stopResult() {
    }

    @Override
    public boolean isRecording() {
        // Always false; startRecord ignores its callback and keeps no state, so recording never
        // begins.
        return false;
    }

    @Override
    public String getMp3Url(String md5) {
        return null;
    }

    @Override
    public void notifySetWallpaper(String resID) {
    }

    @Override
    public String getMusic_id() {
        return null;
    }

    @Override
    public void clearLockScreenMemory() {
    }

    @Override
    public ActionMap pushCallEngine() {
        return null;
    }

    @Override
    public void registerListener() {
    }

    @Override
    public void unRegisterLitener() {
    }

    @Override
    public void release() {
    }

    @Override
    public void addObserver(AccelerometerObserver o) {
    }

    @Override
    public void openFullScreenCheckTopActivity(Context context) {
    }

    @Override
    public void openFullScreenCheckTopActivity(Context context, String url) {
    }

    @Override
    public boolean sendUAData() {
        // False; the sendUAData overload taking a UaCallBack is empty and never calls back.
        return false;
    }
}
