/*
 * Runs a live-wallpaper editor screen: a rendered flash view sits on top, and a bottom menu
 * switches between background, artwork and click-effect grids, plus an entry that opens more
 * material. Grid lists come from the wallpaper resource database. A picked item is handed to the
 * Cocos2D provider's editWallpaper for the paper in mCurrentId. An image from the album or the
 * intent goes through a system crop activity and then becomes the background of a new or reused
 * paper. A one-shot HandlerThread and ThreadHelper workers load the lists, and mHandler applies
 * results on the main thread. Download callbacks set the DBOK preference, which starts a rescan
 * that marks categories with new resources.
 */
package com.fenrovel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.Product;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.market.GooglePlayTrigger;
import com.fenrovel.component.perference.FlashEditPreferences;
import com.fenrovel.component.perference.PetSysStatusPreferences;
import com.fenrovel.component.perference.TelcomHashPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.AbstractWallpaperUploadListener;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.component.wallpaper.WallpaperTagHandler;
import com.fenrovel.component.wallpaper.WallpaperUploadBean;
import com.fenrovel.component.wallpaper.WallpaperUploadHandler;
import com.fenrovel.component.wallpaper.jni.INotifyJavaEventHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperListUpdateHandler;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.ResourceUtils;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.ui.FlashResouceDownloadManager;
import com.fenrovel.ui.FlashViewWrapper;
import com.fenrovel.ui.InitViewController;
import com.fenrovel.ui.activity.photo.ImageFolderActivity;
import com.fenrovel.ui.activity.photo.PhotoEditListActivity;
import com.fenrovel.ui.activity.photo.PhotoZoomInfo;
import com.fenrovel.ui.alert.IAlertEventListener;
import com.fenrovel.ui.alert.VLAlertBundle;
import com.fenrovel.ui.alert.VLAlerter;
import com.fenrovel.ui.download.FlashRescourceListener;
import com.fenrovel.ui.flashedit.BackgroundAdapter;
import com.fenrovel.ui.flashedit.ClickSpecialAdapter;
import com.fenrovel.ui.flashedit.KeyWordsAdapter;
import com.fenrovel.ui.flashedit.ModeContentFragment;
import com.fenrovel.ui.flashedit.ModeViewPagerAdapter;
import com.fenrovel.ui.flashedit.ViewPagerHeaderAdapter;
import com.fenrovel.ui.progress.VLProgressDialog;
import com.fenrovel.ui.widget.GuideEditFrameLayout;
import com.fenrovel.util.function.PetSetting;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.imageloader.CacheImages;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.R;
import com.selrorix.ipc.FenrovelIPCServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Screen class that also receives grid item clicks, view clicks, flash-view events, resource
 * download callbacks (onFinish, onError, onRun, onCancel) and init-finish notices. The
 * handler-leak suppression covers the anonymous mHandler, which keeps a reference to the activity.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class FlashEditActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		FlashViewWrapper.ExternalObserver, FlashRescourceListener,
		InitViewController.InitFinishObserver {

	// Set as view ids on the inflated menu items in setView, so onClick can tell menu taps apart
	// from layout buttons by id alone.
	public static final int MENU_CHANGE_BG_ID = 1001;
	public static final int MENU_ANIMATION_ID = 1002;
	public static final int MENU_CLICK_SPECIAL_ID = 1003;
	public static final int MENU_MORE_MATIREAL_ID = 1004;
	// Values of KeyWordsAdapter's type; onItemClick and buildWtd use them to pick the tag list and
	// the grid that a keyword tap filters.
	private static final int KEYWORD_BG_TYPE = 1;
	private static final int KEYWORD_ANMI_TYPE = 2;
	private static final int KEYWORD_SPEACIAL_TYPE = 3;

	// Parallel to icon_titles and menuIds: index 3 holds -1 because setView puts a separator there
	// instead of a menu item, so container children 0–2 are the three categories, 3 is the
	// separator and 4 is "more".
	private int[] icons = { R.drawable.changebg_menu_selector,
			R.drawable.animation_menu_selector,
			R.drawable.clickspecial_menu_selector, -1,
			R.drawable.more_material__menu_selector };
	private int[] icon_titles = { R.string.menu_changebackground,
			R.string.menu_animation, R.string.menu_click_special, -1,
			R.string.menu_more };
	private int[] menuIds = { MENU_CHANGE_BG_ID, MENU_ANIMATION_ID,
			MENU_CLICK_SPECIAL_ID, -1, MENU_MORE_MATIREAL_ID };
	// Indexed by newMenuIndex (0–2) in menuClicked to title the open panel.
	private int[] view_titles = { R.string.view_background_title,
			R.string.view_animation_title, R.string.view_clicked_speical_title };

	// -1 means no category opened yet; the MSG_UPDATE_DONE branch checks for it to decide between
	// opening a category and refreshing the open one.
	private int currentMenuId = -1;
	// Container child index of the highlighted category, or -1; used to reset the old highlight
	// when another category is chosen.
	private int lastMenuIndex = -1;
	public final static String KEY_INTENT_FROM = "from_home_activity";
	public final static int SCREEN_WIDHT480 = 480;
	public final static int SCREEN_WIDTH720 = 720;
	public final static int SCREEN_WIDTH1080 = 1080;
	// Written on the updateFlashResource worker and read on the main thread when MSG_UPDATE_DONE
	// arrives; that message is sent only after all three are set.
	private boolean mBGNeedUpdate = false, mArtNeedUpdate = false,
			mInNeedUpdate = false;
	// Set when onNewIntent starts editing a static picture; startBgZoom and onActivityResult
	// consume it once.
	private boolean mClearLastPickAction = false;
	private Context mContext;
	private LayoutInflater mInflater;
	private GridView mSpecialView, mBackgroundView;
	private GridView keywordsGridView;
	private LinearLayout mAnimationView;
	private ViewPager mAnimationViewPager;
	private FlashViewWrapper mFlashViewWrapper;
	private LinearLayout mMenuContainer;
	private Button mSaveBtn, mUploadBtn, mCloseBtn, mBGZoomBtn;
	private ProgressDialog mProgressDialog;
	// Full lists per category: synthetic entries first (gallery and local for backgrounds,
	// no-effects for interaction), then database rows, then optionally a "more" entry.
	private ArrayList<FlashType> mBGImageList, mARTImageList, mINImageList;
	private LinearLayout viewLayout;
	private TextView titleTxtView;
	private ImageView stateIcon;
	private BackgroundAdapter mBgAdapter;
	private ModeViewPagerAdapter mViewPagerAdapter;
	private ViewPagerHeaderAdapter mViewPagerHeaderAdapter;
	private ClickSpecialAdapter mClickSpecialAdapter;
	private KeyWordsAdapter keywordsAdapter;
	// Artwork items grouped by tag; filled by initViewPagerData and turned into pager pages by
	// initViewPager.
	private HashMap<String, ArrayList<FlashType>> mViewPagerAnimations;
	private ILogger log = LoggerFactory.getLogger(FlashEditActivity.class);
	// Set whenever the render engine is paused (onPause, before opening the material page);
	// onResume plays it again and clears the flag.
	private boolean mNeedReplayFlashEngine = false;
	// Paper id being edited: from the intent, else the current wallpaper, and replaced when a
	// picked image creates or reuses a paper.
	private String mCurrentId = "";
	// Message codes handled by mHandler; 2002 is not assigned.
	private static final int MSG_SAVE_DONE = 2001;
	private static final int MSG_UPDATE_DONE = 2003;
	private static final int MSG_PICKED_DONE = 2004;
	private static final int MSG_PICKED_ERROR = 2005;
	private static final int MSG_IMAGE_SAVE_DONE = 2006;
	private static final int MSG_DB_OK = 2007;
	private static final int MSG_WAIT_AND_START = 2008;
	private static final int MSG_DISMISS_DIALOG = 2009;
	private final static int MSG_CLEAR_IMAGE = 2010;
	private static final int MSG_GO_HOME = 2011;
	private final static int MSG_PICKED_DONE_CREATE = 2012;
	// Milliseconds before setWallpaper runs after save, and before the share flow runs after
	// MSG_SAVE_DONE.
	private final static int SET_WALLPAPER_DELAY_TIME = 1500;
	public final static String SHARE_CURRENT_SPECIAL_PICTURE_ID = "currentSpecialPictureId";
	// Blocks repeated taps on "more" until onResume clears it after the material page returns.
	private boolean mBtnClicked = false;
	// Initial visible range handed to every adapter; the scroll listener narrows it to what is on
	// screen once scrolling stops.
	private int mCacheBeginIndex = 0;
	private int mCacheEndIndex = 30;
	// True once a click effect is picked in this session; clickSpecial then highlights the id
	// saved in preferences instead of the paper's own interaction resource.
	private boolean changeSpeical = false;
	// These strings are database resource types, tag-list keys and preference keys for the
	// new-resource flags in setXMLUpdate.
	public final static String FLASH_BACKGROUND = "background";
	public final static String FLASH_ARTWORK = "artwork";
	public final static String FLASH_INTERCATION = "interaction";
	public final static String DB_COLUMN_ID = "_id";
	public final static String DB_COLUMN_THUMB_PATH = "_thumbnail_path";
	private WallpaperSourceData currentWallpaperSourceData = null;
	private RelativeLayout zoomRL, homeRL;
	// Carries one of two values across the crop activity: the paper id already made from identical
	// image bytes, or the image hash to store against a new paper id. MSG_PICKED_DONE_CREATE
	// consumes and clears it.
	private PhotoZoomInfo photoZoomInfo = new PhotoZoomInfo();
	private boolean fromHomeView = false;
	// Request code for the crop activity; onActivityResult only copies the crop output for this
	// code.
	private static final int IMAGE_CUT = 1;

	private static final String FLAG_IS_SHOW_GUIDE = "flag_is_show_guide";
	// Background resource of the current paper; when set, it is offered as the "local" entry at
	// the head of the background grid.
	private WallpaperResourceData mCurrentBG;
	// Destination for the cropped image; set from the paper's save-background path before cropping
	// and read when a paper is created from the crop.
	private String mTempBGPath;
	// Start modes read from the intent; setView checks them in this order: gallery, then
	// background menu, then animation menu.
	private boolean mNeedGallery = false, mNeedBg = false,
			mEditCurrent = false;

	// Which tag list the title area shows; updated each time a category menu opens.
	private int keyWordType = 0;
	private List<WallpaperTagData> bgKeywords;
	private List<WallpaperTagData> artworkKeywords;
	private List<WallpaperTagData> interactionKeyWords;
	// Tag-filtered lists; when one is non-empty it replaces the full list the next time its menu
	// opens.
	private ArrayList<FlashType> wallpapersTypeBg = null;
	private ArrayList<FlashType> wallpapersTypeArtwork = null;
	private ArrayList<FlashType> wallpapersTypeInner = null;
	private InitViewController initViewController;
	private HandlerThread initThread;
	// Handler on initThread; both are set to null in onDestroy.
	private Handler initHandler;
	private final static String ANIMATION_TYPE_ALL = "all";

	private IWallpaperExecutor wallpaperExecutor = new WallpaperExecutorInEdit();
	// Same string as FLASH_BACKGROUND, so getLocalFlash(FLASH_BACKGROUND) adds the gallery and
	// local entries.
	private static final String WALLPAPER_ITEM_BACKGROUND = "background";
	// Sentinel ids of the synthetic grid entries; onItemClick checks them before treating an id as
	// a database key.
	private static final String WALLPAPER_LOCAL = "local";
	private static final String WALLPAPER_GALLERY = "gallery";
	private static final String WALLPAPER_MORE = "more";
	private static final String WALLPAPER_NO_EFFECTS = "no_effects";
	// Preference key that is true after a download finishes and until the rescan it starts has
	// been handled.
	private static final String ITEM_DBOK = "DBOK";
	private static final String IMAGE_PATH = "image_path";
	private static final String PAPER_ID = "paper_id";
	private static final String NEED_START_GALLERY = "need_start_gallery";
	private final static String NEED_START_BG = "need_start_background";
	private final static String NEED_EDIT_CURRENT = "need_edit_current";
	// Every copyImageToPath call writes to this one relative path, so each copy replaces the
	// previous one.
	private static final String BG_SAVE_PATH = "res/copyimage.vld";
	private static final boolean IS_LENOVO_GOTO_DESKTOP = false;
	
	// Reads the start extras, resolves the paper id and starts its source data, builds the view,
	// then subscribes to engine and download events. It finishes by checking free storage.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Telecom product builds copy dependencies on a worker thread and ask for a
		// resource-packet list update.
		if(Product.telecom.isEnable()){
			log.info("product telecom enable");
			ThreadHelper.getInstance().post(new Runnable() {
				
				public void run() {
					ResourceUtils.isFirstRunCopyDependence();
				}
			});			
			WallpaperListUpdateHandler.getHandler().update(EnumUtil.WallpaperType.resource_packet.getValue());
		}else{
			log.info("product telecom not enable");
		}
		 

		long now = System.currentTimeMillis();
		log.debug("FlashEditActivity11 onCreate() usetime11={}", System.currentTimeMillis() - now);
		log.debug("FlashEditActivity11 onCreate() usetime1={}", System.currentTimeMillis() - now);
		// Extras are read before setFlashEditView, because the start modes and mCurrentId steer
		// what setView does.
		if (getIntent() != null) {
			fromHomeView = getIntent().getBooleanExtra(KEY_INTENT_FROM, false);
			mCurrentId = getIntent().getStringExtra(PAPER_ID);
			// With no paper id extra, the current wallpaper is used and written back so later
			// readers of getIntent() see the same id.
			if (TextUtils.isEmpty(mCurrentId)) {
				mCurrentId = WallpaperSetting.getWallpaper();
				getIntent().putExtra(PAPER_ID, mCurrentId);
			}
			// The paper's local record, if any, is stored in the shared WallpaperLocalDataHandler;
			// a missing record only logs a warning.
			WallpaperLocalData localData = MyPaperHandler
					.getLocalData(mCurrentId);
			if (localData != null) {
				log.debug(
						"[WallpaperLocalDataHandler] [localdata object set to {}] [intent:paper_id:{}]",
						localData.getId(), mCurrentId);
				WallpaperLocalDataHandler.getInstance().setWallpaperLocalData(
						localData);
			} else {
				log.warn("[WallpaperLocalDataHandler not to set beacuse localdata is null]");
			}
			mNeedGallery = getIntent().getBooleanExtra(NEED_START_GALLERY,
					false);
			mNeedBg = getIntent().getBooleanExtra(NEED_START_BG, false);
			mEditCurrent = getIntent().getBooleanExtra(NEED_EDIT_CURRENT,
					false);
		}
		log.debug("FlashEditActivity11 onCreate() usetime2={}", System.currentTimeMillis() - now);
		// Must precede setFlashEditView, which reads currentWallpaperSourceData to show the static
		// background before the engine draws.
		currentWallpaperSourceData = ProviderFactory.getCocos2DProvider()
				.startWallpaper(mCurrentId);
		setFlashEditView();

		// When the engine sends lua_notify_edit with action "onShow", the static preview is
		// removed through flashLoadFinish.
		ProviderFactory.getCrossProvider().addEventHandler(
				new INotifyJavaEventHandler() {

					public ActionMap.Event getEvent() {
						return ActionMap.Event.lua_notify_edit;
					}

					public void notifyJava(ActionMap actionMap) {
						if ("onShow".equals(actionMap.getAction())) {
							flashLoadFinish();
						}
					}
				});

		// Subscribes to onFinish and onError for downloads; onDestroy unsubscribes.
		FlashResouceDownloadManager.getInstance().addListener(this);

		// With 2 MB or less free on the data partition, a full-screen dialog whose button exits
		// the process is shown and cannot be cancelled.
		if (isShowSDcardFreeDialog()) {
			NoMoreFreeDialog noDialog = new NoMoreFreeDialog(this);
			noDialog.setCancelable(false);
			noDialog.show();
		} else {
			if (Product.zte.isEnable()
					&& PetSysStatusPreferences.getInstance().getZTEDialog()) {
				VLAlertBundle bundle = new VLAlertBundle();
				bundle.setCancelable(false);
				bundle.setButtonEnableValue(5);
				bundle.setTitle(getResources().getString(
						R.string.zte_dialog_title));
				bundle.setMessage(getResources().getString(
						R.string.zte_dialog_content_text));
				bundle.setCheckbox(true);
				bundle.setButtonText(1,
						getResources().getString(R.string.quit));
				bundle.setButtonText(4,
						getResources().getString(R.string.com_confirm));
			}
		}
	}

	// Inflates the layout, binds views and adapters, sizes the menu and hands over to setView.
	// Runs from onCreate, onNewIntent and onInitFinish, and each run makes a new FlashViewWrapper
	// and a new init thread.
	private void setFlashEditView() {
		long now = System.currentTimeMillis();
		// One retry of the inflation; if the second attempt throws, the error propagates.
		try {
			setContentView(R.layout.flashedit);
		} catch (Throwable e) {
			log.error("", e);
			setContentView(R.layout.flashedit);
		}

		// Runs first because it may replace mCurrentId and currentWallpaperSourceData with a newly
		// created paper before the preview is decoded.
		boolean needCreateWallpaper = checkIfCreateWallpaperNeeded(getIntent());

		ImageView imageView = (ImageView) this.findViewById(R.id.imageView1);
		// Static image of the background, shown until flashLoadFinish hides it and recycles its
		// bitmap.
		if (currentWallpaperSourceData != null) {
			String path = currentWallpaperSourceData.getBackground().getPath();
			Bitmap bm = BitmapUtil.decodeBitMap(path);
			imageView.setImageBitmap(bm);
		}

		mContext = this.getApplicationContext();
		mInflater = LayoutInflater.from(mContext);
		homeRL = (RelativeLayout) findViewById(R.id.homerl);
		homeRL.setOnClickListener(this);
		// A product flag hides the home area; the edit_homebutton block below does not show it
		// again for that product.
		if (Product.lenovo.isEnable()) {
			homeRL.setVisibility(View.GONE);
		}
		zoomRL = (RelativeLayout) findViewById(R.id.zoomrl);
		zoomRL.setVisibility(View.GONE);

		mFlashViewWrapper = new FlashViewWrapper(this);
		mFlashViewWrapper.setObserver(this);
		mFlashViewWrapper.initView(getIntent(), getWindow().getDecorView());

		mMenuContainer = (LinearLayout) findViewById(R.id.menu_container);
		// INVISIBLE, not GONE, keeps the home area's space in the layout when the feature is off.
		if (Function.edit_homebutton.isEnable()) {
			if (!Product.lenovo.isEnable()) {
				homeRL.setVisibility(View.VISIBLE);
				homeRL.setOnClickListener(this);
			}
		} else {
			if (!Product.lenovo.isEnable())
				homeRL.setVisibility(View.INVISIBLE);
		}
		mSaveBtn = (Button) findViewById(R.id.savebtn);
		if (Product.isShareOpen()) {
			mSaveBtn.setText(R.string.flash_edit_save_and_share);
		} else {
			mSaveBtn.setText(R.string.photo_edit_save);
		}
		mSaveBtn.setOnClickListener(this);
		mUploadBtn = (Button) findViewById(R.id.updatebtn);

		mBGZoomBtn = (Button) findViewById(R.id.bgZoombtn);
		// The zoom area appears only with bg_zoom, and a product flag hides it again right after.
		if (Function.bg_zoom.isEnable()) {
			mBGZoomBtn.setOnClickListener(this);
			zoomRL.setOnClickListener(this);
			zoomRL.setVisibility(View.VISIBLE);
		}
		if (Product.ztetd.isEnable()){
			zoomRL.setVisibility(View.GONE);
		}

		mCloseBtn = (Button) findViewById(R.id.closebtn);
		mCloseBtn.setOnClickListener(this);
		viewLayout = (LinearLayout) findViewById(R.id.viewlayout);
		titleTxtView = (TextView) findViewById(R.id.viewtitle);
		mAnimationView = (LinearLayout) findViewById(R.id.flashedit_viewpager_ll);
		mAnimationViewPager = (ViewPager) findViewById(R.id.viewpager);

		mSpecialView = (GridView) findViewById(R.id.icongrid_special);
		mBackgroundView = (GridView) findViewById(R.id.icongrid_bg);
		mSpecialView.setOnItemClickListener(this);
		mBackgroundView.setOnItemClickListener(this);

		// The scroll listener reads these tags to find the grid's adapter; an untagged grid is
		// ignored.
		mSpecialView.setTag("special");
		mBackgroundView.setTag("background");

		keywordsGridView = (GridView) findViewById(R.id.icongrid_keywords);
		stateIcon = (ImageView) findViewById(R.id.state_icon);

		// Tag lists for the three types; getCheckedKeyWordsList puts an "all" entry with id
		// "allId" at the front of each list.
		if (Function.flash_edit_tag.isEnable()) {
			keywordsGridView.setOnItemClickListener(this);
			WallpaperTagHandler mWallpaperTagHandler = WallpaperTagHandler
					.getInstance();
			bgKeywords = mWallpaperTagHandler
					.getResourceTagList(FLASH_BACKGROUND);
			artworkKeywords = mWallpaperTagHandler
					.getResourceTagList(FLASH_ARTWORK);
			interactionKeyWords = mWallpaperTagHandler
					.getResourceTagList(FLASH_INTERCATION);
			getCheckedKeyWordsList(bgKeywords, FLASH_BACKGROUND);
			getCheckedKeyWordsList(artworkKeywords, FLASH_ARTWORK);
			getCheckedKeyWordsList(interactionKeyWords, FLASH_INTERCATION);
			keywordsAdapter = new KeyWordsAdapter(mContext, bgKeywords);
		}

		// Example: a width of 720 px gives 4 columns; below 480 px the grids use 3.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();

		int numColumns;
		if (screenWidth < 480) {
			numColumns = 3;
		} else {
			numColumns = 4;
		}

		mBackgroundView.setNumColumns(numColumns);
		// Extra spacing and stretched columns only at 1080 px and wider.
		if(screenWidth >= 1080) {
			mBackgroundView.setVerticalSpacing(24);
			mBackgroundView.setHorizontalSpacing(15);
			mBackgroundView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		}
		keywordsGridView.setNumColumns(numColumns);
		mBgAdapter = new BackgroundAdapter(mContext, screenWidth, 30,
				numColumns);
		mClickSpecialAdapter = new ClickSpecialAdapter(mContext, numColumns);
		// Adapters start with the 0–30 visible range before any scroll event narrows it.
		mClickSpecialAdapter.setVisiblePos(mCacheBeginIndex, mCacheEndIndex);
		mBgAdapter.setVisiblePos(mCacheBeginIndex, mCacheEndIndex);
		mBackgroundView.setAdapter(mBgAdapter);
		mSpecialView.setAdapter(mClickSpecialAdapter);
		mSpecialView.setOnScrollListener(mGridViewScrollListener);
		mBackgroundView.setOnScrollListener(mGridViewScrollListener);
		mViewPagerHeaderAdapter = new ViewPagerHeaderAdapter(this);
		// Header labels are the artwork tag names, "all" included, in the same order
		// initViewPagerData walks them.
		List<String> headerList = getViewPagerHeaderList();
		mViewPagerHeaderAdapter.setItemList(headerList);

		// The keyword grid gets its click listener here whether or not the tag feature is on.
		keywordsGridView = (GridView) findViewById(R.id.icongrid_keywords);
		stateIcon = (ImageView) findViewById(R.id.state_icon);
		keywordsGridView.setOnItemClickListener(this);

		// Clearing the menu first keeps repeated setFlashEditView calls from stacking duplicate
		// items.
		mMenuContainer.removeAllViews();
		mMenuContainer.setLayoutParams(new LinearLayout.LayoutParams(
				screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Example: 720 / 4 = 180, and each menu item gets 179 px.
		int itemWidth = screenWidth / numColumns;
		log.debug("FlashEditActivity onCreate usetime2：{}",  System.currentTimeMillis() - now);
		setView(itemWidth, needCreateWallpaper, screenWidth, numColumns);
	}

	// Builds the menu row, starts the one-shot init thread, applies the start mode and triggers a
	// rescan for new resources.
	private void setView(int itemWidth, final boolean needCreateWallpaper,
			int screenWidth, int numColumns) {

		for (int i = 0; i < icon_titles.length; i++) {
			// icons.length - 2 is 3, so the separator takes index 3 and the container child
			// indices stay equal to the array indices.
			if (i == icons.length - 2) {
				ImageView separator = new ImageView(this);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				separator.setLayoutParams(params);
				separator.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.separator_line));
				mMenuContainer.addView(separator, i);
			} else {
				RelativeLayout view = (RelativeLayout) mInflater.inflate(
						R.layout.menuitem, null);
				ImageView image = (ImageView) view
						.findViewById(R.id.iconview);
				TextView title = (TextView) view.findViewById(R.id.iconname);
				image.setImageResource(icons[i]);
				title.setText(getResources().getString(icon_titles[i]));
				view.setId(menuIds[i]);
				view.setClickable(true);
				view.setFocusable(true);
				view.setOnClickListener(this);
				LinearLayout.LayoutParams p = null;
				// Under this product flag, items are 120 px below a 480 px width; otherwise the
				// width divides by one column fewer, e.g. 720 / 3 = 240.
				if(Product.ztetd.isEnable()){
					if (screenWidth < 480){
						p = new LinearLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT);
					}else{
						p = new LinearLayout.LayoutParams(screenWidth/(numColumns-1), ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				}else{
					p = new LinearLayout.LayoutParams(itemWidth - 1,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				view.setLayoutParams(p);

				mMenuContainer.addView(view, i);
			}

		}
		// Clears any stale download flag so it cannot start an update dialog in this session.
		setXMLUpdate(ITEM_DBOK, false);
		// A new HandlerThread is made for each setView call; its single task loads data away from
		// the main thread.
		initThread = new HandlerThread("FlashEditInit");
		initThread.start();
		initHandler = new Handler(initThread.getLooper());
		initHandler.post(new Runnable() {

			public void run() {
				log.debug("FlashEditInit start.");
				// In gallery mode the background comes from the picked image, so the current
				// paper's background is not loaded.
				if (!mNeedGallery) {
					initBackgroundById(null);
				}
				initResourceData();
				GooglePlayTrigger
						.initialize(FlashEditActivity.this.getApplicationContext());
				// quit only ends the looper after this runnable returns, so the steps below still
				// run on this thread.
				if (initThread != null) {
					initThread.quit();
				}
				// Hashing, copying and launching the crop for an intent image happen here, after
				// the lists are loaded.
				if (needCreateWallpaper) {
					dealWithEditStaticPicture();
				}
				log.debug("FlashEditInit end.");
			}
		});
		// Start modes run as synthetic clicks: a bare View with the menu id reaches onClick as if
		// the user tapped the menu.
		if (mNeedGallery) {
			startAlbumActivity();
		} else if (mNeedBg) {
			WallpaperResourceData item = getBackgroundById(mCurrentId);
			if (item != null) {
				setItemToFlash(item);
			}
			View v = new View(this);
			v.setId(MENU_CHANGE_BG_ID);
			this.onClick(v);
		} else if (mEditCurrent) {
			View v = new View(this);
			v.setId(MENU_ANIMATION_ID);
			this.onClick(v);
		}
		if (Function.edit_show_guide_pager.isEnable()) {
			showGuidePager();
		}
		// false means a resulting MSG_UPDATE_DONE marks categories without opening one.
		updateFlashResource(false);
	}

	// Hashes the intent image's bytes. A paper already recorded for that hash is reused, otherwise
	// the hash is kept for the new paper. The image is copied to the shared temp file and opened
	// in the crop activity. Any failure, including a missing path extra, is only logged.
	private void dealWithEditStaticPicture() {
		String imagePath = getIntent().getStringExtra(IMAGE_PATH);
		try {
			File pickedBgPath = new File(imagePath);
			if (pickedBgPath.exists()) {
				byte[] readBytesFile = FileUtils
						.readBytesFile(imagePath);
				String hash = DigestStringUtils
						.hash(readBytesFile);
				String paperId = TelcomHashPreferences.getInstance()
						.getPaperId(hash);
				if (!StringUtils.isEmpty(paperId)) {
					photoZoomInfo.setBeforeZoomPaperId(paperId);
				} else {
					photoZoomInfo.setBeforeZoomFileHash(hash);
				}
				Uri copyImageToTempFile = copyImageToPath(imagePath);
				startPhotoZoom(copyImageToTempFile);
			}
		} catch (Exception e) {
			log.error("dealWithEditStaticPicture:", e);
		}
	}

	// Returns true only if the image path extra is set, the file exists and createWallpaper
	// returns an id. In that case mCurrentId, the source data and mTempBGPath switch to the new
	// paper. A missing file shows a toast and finishes the activity.
	private boolean checkIfCreateWallpaperNeeded(Intent intent) {
		String imagePath = intent.getStringExtra(IMAGE_PATH);
		try {
			if (!StringUtils.isEmpty(imagePath)) {
				log.debug("need create new wallpaper = {}", imagePath);
				File pickedBgPath = new File(imagePath);
				if (!pickedBgPath.exists()) {
					Toast.makeText(this, "error img path!", Toast.LENGTH_LONG)
							.show();
					finish();
					return false;
				}
				String paperId = WallpaperResourceHandler.getHandler()
						.createWallpaper(imagePath, false);
				WallpaperSetting.setNextWallpaper(paperId);
				if (paperId != null) {
					mCurrentId = paperId;
					currentWallpaperSourceData = ProviderFactory
							.getCocos2DProvider().startWallpaper(mCurrentId);
					mTempBGPath = WallpaperResourceHandler.getHandler()
							.getSaveBackgroundPath(mCurrentId);
					return true;
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return false;
	}

	// An intent with an image path runs the static-picture flow. Any other intent re-reads the
	// paper id, rebuilds the whole view and hides the preview.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log.debug("[onNewIntent()] [intent paper_id:{}]",
				intent.getStringExtra(PAPER_ID));
		boolean isEditStaticWallpaper = false;
		if (intent != null
				&& !StringUtils.isEmpty(intent.getStringExtra(IMAGE_PATH))) {
			isEditStaticWallpaper = checkIfCreateWallpaperNeeded(intent);
		}
		// Starts the paper held so far; the non-image branch starts it again after reading the new
		// intent's id.
		currentWallpaperSourceData = ProviderFactory.getCocos2DProvider()
				.startWallpaper(mCurrentId);
		if (!mNeedGallery)
			initBackgroundById(null);
		if (isEditStaticWallpaper) {
			mClearLastPickAction = true;
			dealWithEditStaticPicture();
		} else {
			if (intent != null) {
				fromHomeView = intent.getBooleanExtra(KEY_INTENT_FROM, false);
				mCurrentId = intent.getStringExtra(PAPER_ID);
				log.debug(
						"onNewIntent mCurrentId={},fromHomeView={}",
						mCurrentId, fromHomeView);
				if (TextUtils.isEmpty(mCurrentId)) {
					mCurrentId = WallpaperSetting.getWallpaper();
				}
				currentWallpaperSourceData = ProviderFactory
						.getCocos2DProvider().startWallpaper(mCurrentId);
				// Unless opened from the home view, a pending init controller is dropped before
				// the view is rebuilt.
				if (!fromHomeView
						&& initViewController != null) {
					initViewController.release();
					initViewController.unregisterInitFinishObserver();
					initViewController = null;
				}
				setFlashEditView();
			}
			setXMLUpdate(ITEM_DBOK, false);
			flashLoadFinish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	// The tapped grid is identified by comparing its adapter with the three adapters held in
	// fields.
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getAdapter().equals(mBgAdapter)) {
			// Position order follows the list's shape, e.g. [gallery, local, rows…, more]; a
			// position outside the list goes to the material page.
			if (position >= 0 && position < mBGImageList.size()) {
				// "local" reapplies the current paper's background; with no background known it
				// opens the material page.
				if (WALLPAPER_LOCAL.equals(mBGImageList.get(position).getmId())) {
					String currentBgId = null;
					if (mCurrentBG != null) {
						setItemToFlash(mCurrentBG);
						currentBgId = mCurrentBG.getId();
					} else {
						goToMoreMaterialPage();
					}
					SelrorixFunction.appendUA("edit_select", "1", currentBgId);
				} else if (WALLPAPER_MORE.equals(mBGImageList.get(position)
						.getmId())) {
					goToMoreMaterialPage();
					SelrorixFunction.appendUA("click_plus_icon", "1", null);
				} else if (WALLPAPER_GALLERY.equals(mBGImageList.get(position)
						.getmId())) {
					startAlbumActivity();
					SelrorixFunction.appendUA("edit_select", "1", "-1");
				} else {
					// A database item's image is copied to the shared temp file before it is
					// applied to the flash.
					WallpaperResourceData item = getDBWallpaper(mBGImageList
							.get(position));
					String itemId = null;
					if (item != null) {
						copyImageToPath(PathUtils.getLocalPath(item.getImage()
								.getPath()));
						setItemToFlash(item);
						itemId = item.getId();
					} else {
						goToMoreMaterialPage();
					}
					SelrorixFunction.appendUA("edit_select", "1", itemId);
				}
			} else {
				goToMoreMaterialPage();
			}
		} else if (parent.getAdapter().equals(mClickSpecialAdapter)) {
			// Unlike the background grid, an out-of-range position here does nothing.
			if (position >= 0 && position < mINImageList.size()) {
				if (WALLPAPER_MORE
						.equals(mINImageList.get(position).getmId())) {
					goToMoreMaterialPage();
					SelrorixFunction.appendUA("click_plus_icon", "1", null);
				} else if (WALLPAPER_NO_EFFECTS.equals(mINImageList.get(
						position).getmId())) {
					setNoInteractionToFlash();
					SelrorixFunction.appendUA("edit_select", "1", WALLPAPER_NO_EFFECTS);
				} else {
					WallpaperResourceData item = getDBWallpaper(mINImageList
							.get(position));
					String itemId = null;
					if (item != null) {
						setItemToFlash(item);
						itemId = item.getId();
					} else {
						goToMoreMaterialPage();
					}
					SelrorixFunction.appendUA("edit_select", "1", itemId);
				}
				// The tapped id, sentinels included, is saved so clickSpecial can highlight it
				// when the menu reopens.
				String currentId = mINImageList.get(position).getmId();
				saveCurrentSpecialPictureId(currentId);
				changeSpeical = true;
			}
		} else if (parent.getAdapter().equals(keywordsAdapter)) {
			WallpaperTagData wtd = null;
			String type = null;
			// The adapter's type, not keyWordType, chooses which tag list the position indexes.
			int typeId = ((KeyWordsAdapter) parent.getAdapter()).getType();
			switch (typeId) {
			case KEYWORD_BG_TYPE:
				if (bgKeywords != null && bgKeywords.size() > 0) {
					wtd = bgKeywords.get(position);
					type = FLASH_BACKGROUND;
				}
				break;
			case KEYWORD_ANMI_TYPE:
				if (artworkKeywords != null && artworkKeywords.size() > 0) {
					wtd = artworkKeywords.get(position);
					type = FLASH_ARTWORK;
				}
				break;
			case KEYWORD_SPEACIAL_TYPE:
				if (interactionKeyWords != null && interactionKeyWords.size() > 0) {
					wtd = interactionKeyWords.get(position);
					type = FLASH_INTERCATION;
				}
				break;
			}
			if (wtd != null)
				buildWtd(wtd, type, parent);
			if (keywordsGridView.getVisibility() == View.VISIBLE) {
				keywordsGridView.setVisibility(View.GONE);
			}
			stateIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.pull_up_triangle));
		}
		// Any non-keyword pick closes the panel and resets the category's icon, colour and
		// underline; a keyword pick leaves the panel open.
		if (viewLayout.getVisibility() == View.VISIBLE
				&& !parent.getAdapter().equals(keywordsAdapter)) {
			hideAnimationView(viewLayout);
			int index = 0;
			switch (currentMenuId) {
			case MENU_CHANGE_BG_ID:
				index = 0;
				break;
			case MENU_ANIMATION_ID:
				index = 1;
				break;
			case MENU_CLICK_SPECIAL_ID:
				index = 2;
				break;
			}
			((ImageView) mMenuContainer.getChildAt(index).findViewById(
					R.id.iconview)).setImageResource(getNormalResid(index));
			((TextView) mMenuContainer.getChildAt(index)
					.findViewById(R.id.iconname)).setTextColor(Color.WHITE);
			((ImageView) mMenuContainer.getChildAt(index).findViewById(
					R.id.select_indicate_line)).setVisibility(View.INVISIBLE);
		}

	}

	// "allId" maps to the full list whose type is stored on the tag entry; any other tag runs a
	// database query by type and tag. A non-empty result replaces the grid of the adapter's type,
	// and an empty one shows a short toast.
	private void buildWtd(WallpaperTagData wtd, String type,
			AdapterView<?> parent) {
		if (!TextUtils.isEmpty(wtd.getTag()) && !TextUtils.isEmpty(type)) {
			ArrayList<FlashType> wallpapersByTag = null;
			if ("allId".equals(wtd.getId())) {
				if (FLASH_BACKGROUND.equals(wtd.getTypes())) {
					wallpapersByTag = mBGImageList;
				} else if (FLASH_ARTWORK.equals(wtd.getTypes())) {
					wallpapersByTag = mARTImageList;
				} else if (FLASH_INTERCATION.equals(wtd.getTypes())) {
					wallpapersByTag = mINImageList;
				}
			} else {
				wallpapersByTag = getFlashIconsByTagAndType(type, wtd.getTag());
			}
			if (wallpapersByTag != null && wallpapersByTag.size() != 0) {
				int type2 = ((KeyWordsAdapter) parent.getAdapter()).getType();
				// The filtered list is kept, so reopening the menu shows it again.
				switch (type2) {
				case KEYWORD_BG_TYPE:
					mBgAdapter.setAllItem(wallpapersByTag);
					wallpapersTypeBg = wallpapersByTag;
					break;
				case KEYWORD_ANMI_TYPE:
					initViewPagerData(wallpapersByTag);
					initViewPager();
					wallpapersTypeArtwork = wallpapersByTag;
					break;
				case KEYWORD_SPEACIAL_TYPE:
					mClickSpecialAdapter.setAllItem(wallpapersByTag);
					wallpapersTypeInner = wallpapersByTag;
					break;
				}
			} else {
				Toast.makeText(mContext, "暂时没有数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Shows or hides the keyword grid and flips the arrow icon; does nothing when the tag feature
	// is off.
	private void showTagView(boolean isShow) {
		if (Function.flash_edit_tag.isEnable()) {
			if (isShow) {
				if (keywordsGridView.getVisibility() == View.GONE) {
					keywordsGridView.setVisibility(View.VISIBLE);
				}
				stateIcon.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.pull_down_triangle));
			} else {
				if (keywordsGridView.getVisibility() == View.VISIBLE) {
					keywordsGridView.setVisibility(View.GONE);
				}
				stateIcon.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.pull_up_triangle));
			}

		}
	}

	// Same list shape as getLocalFlash, but the "more" entry is always added. Example: a
	// background query with a current background and 3 rows whose thumbnails exist gives [gallery,
	// local, r1, r2, r3, more].
	private ArrayList<FlashType> getFlashIconsByTagAndType(String type,
			String tag) {
		Cursor cursorList = null;
		ArrayList<FlashType> list = new ArrayList<FlashType>();
		try {
			if (list != null && type.equals(WALLPAPER_ITEM_BACKGROUND)) {
				FlashType localItem = new FlashType();
				localItem.setmId(WALLPAPER_GALLERY);
				localItem.setMthumbnail_path(WALLPAPER_GALLERY);
				list.add(localItem);

				if (mCurrentBG != null) {
					FlashType localBgItem = new FlashType();
					localBgItem.setmId(WALLPAPER_LOCAL);
					localBgItem.setMthumbnail_path(mCurrentBG.getImage()
							.getPath());
					list.add(localBgItem);
				}
			}
			if (list != null && type.equals(FLASH_INTERCATION)){
				FlashType localItem = new FlashType();
				localItem.setmId(WALLPAPER_NO_EFFECTS);
				localItem.setMthumbnail_path(WALLPAPER_NO_EFFECTS);
				list.add(localItem);
			}
			cursorList = ProviderFactory.getDBProvider()
					.getWallpaperResourceDatabase()
					.getCursorByTypeAndTags(type, tag);
			String path;

			// Rows whose thumbnail path is empty or whose file is gone are skipped.
			while (cursorList != null && cursorList.moveToNext()) {

				path = cursorList.getString(cursorList
						.getColumnIndex(DB_COLUMN_THUMB_PATH));
				if (!TextUtils.isEmpty(path) && PhoneFileUtils.existFile(path)) {
					FlashType item = new FlashType();
					item.setmId(cursorList.getString(cursorList
							.getColumnIndex(DB_COLUMN_ID)));
					item.setMthumbnail_path(path);
					list.add(item);
				}
			}
			if (list != null) {
				FlashType more = new FlashType();
				more.setmId(WALLPAPER_MORE);
				more.setMthumbnail_path(WALLPAPER_MORE);
				list.add(more);
			}
		} catch (Exception e) {
			log.error("", e);
		} finally {
			// The cursor is closed even after an exception, and the entries built so far are
			// returned.
			if (cursorList != null && !cursorList.isClosed()) {
				cursorList.close();
			}
		}
		return list;
	}

	// Pauses rendering while hidden; onResume resumes because of the flag.
	public void onPause() {
		log.debug("at_onPause()");
		super.onPause();
		RenderEngine.RenderEngineManager.getCurrentEngine().pause(0);
		mNeedReplayFlashEngine = true;
	}

	@Override
	protected void onResume() {
		log.debug("at_onResume()");
		long now = System.currentTimeMillis();
		super.onResume();
		// Unlocks the "more" button after returning from the material page.
		mBtnClicked = false;
		// The album screen returns no result, so the picked image is collected here.
		getPickedImage();
		if (mNeedReplayFlashEngine) {
			mNeedReplayFlashEngine = false;
			RenderEngine.RenderEngineManager.getCurrentEngine().play();
		}
		log.debug("at_onResume() usetime:{}" , System.currentTimeMillis() - now);
	}

	// Quits the init thread, releases the init controller, clears the lists and adapters and
	// detaches from downloads.
	@Override
	protected void onDestroy() {
		log.debug("at_onDestory()");
		super.onDestroy();
		if (initThread != null) {
			initThread.quit();
		}
		initHandler = null;
		initThread = null;
		if (initViewController != null) {
			initViewController.registerInitFinishObserver(this);
			initViewController.release();
			initViewController = null;
		}
		setXMLUpdate(ITEM_DBOK, false);
		currentMenuId = 0;
		// Must run before the adapters are set to null below, because clearFlashList hands the
		// emptied lists to mBgAdapter and mClickSpecialAdapter.
		clearFlashList();
		FlashResouceDownloadManager.getInstance().removeListener(this);
		FlashResouceDownloadManager.getInstance().release();
		if (mBgAdapter != null) {
			mBgAdapter.clearImage();
			mBgAdapter = null;
		}
		if (mViewPagerAdapter != null) {
			mViewPagerAdapter.clearFragment();
			mViewPagerAdapter = null;
		}
		if (mClickSpecialAdapter != null) {
			mClickSpecialAdapter.clearImage();
			mClickSpecialAdapter = null;
		}
		mInflater = null;
		mContext = null;
		log.debug("onDestory()");
		System.gc();
	}

	// Releases the flash view before finishing; the null check keeps a second finish from
	// releasing it again.
	@Override
	public void finish() {
		log.debug("at_finish()");
		if (mFlashViewWrapper != null) {
			mFlashViewWrapper.release();
			mFlashViewWrapper = null;
		}
		super.finish();
		log.debug("at_finish() end");
	}

	// Back first closes an open panel and collapses the keywords. With the panel closed, unsaved
	// flash changes ask for confirmation, where button 1 finishes. Without changes the screen
	// finishes, and also finishes all activities unless it was opened from the home view.
	public void onBackPressed() {
		log.debug("onBackPressed start");
		if (viewLayout != null && viewLayout.getVisibility() == View.VISIBLE) {
			hideAnimationView(viewLayout);
			int index = 0;
			switch (currentMenuId) {
			case MENU_CHANGE_BG_ID:
				index = 0;
				break;
			case MENU_ANIMATION_ID:
				index = 1;
				break;
			case MENU_CLICK_SPECIAL_ID:
				index = 2;
				break;
			}
			((ImageView) mMenuContainer.getChildAt(index).findViewById(R.id.iconview))
					.setImageResource(getNormalResid(index));
			((TextView) mMenuContainer.getChildAt(index).findViewById(R.id.iconname))
					.setTextColor(Color.WHITE);
			((ImageView) mMenuContainer.getChildAt(index).findViewById(R.id.select_indicate_line))
					.setVisibility(View.INVISIBLE);

			if (keywordsGridView.getVisibility() == View.VISIBLE) {
				keywordsGridView.setVisibility(View.GONE);
			}
			stateIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.pull_up_triangle));
		} else {
			if (ProviderFactory.getCrossProvider().isFlashItemChange()) {
				VLAlertBundle mBundle = new VLAlertBundle();
				mBundle.setCancelable(true);
				mBundle.setButtonEnableValue(5);
				mBundle.setButtonText(1,
						getString(R.string.com_confirm));
				mBundle.setButtonText(4,
						getString(R.string.com_cancel));
				mBundle.setTitle(getString(R.string.confirm_return));
				mBundle.setMessage(getString(R.string.go_exit));
				mBundle.setStatName("tip_lost_content");
				IAlertEventListener alertEventListener = new IAlertEventListener() {

					public void onCancel() {
					}

					public void onButtonClicked(int buttonClicked) {
						if (buttonClicked == 1) {
							FlashEditActivity.this.finish();
						}
					}
				};
				VLAlerter.getInstance().initializeByContext(
						FlashEditActivity.this);
				VLAlerter.getInstance().alertDialog(
						0, mBundle, false,
						alertEventListener);
			} else {
				finish();
				if (!fromHomeView) {
					SuicideManager.instance().finishAllActivity();
				}
			}
		}
		log.debug("onBackPressed end");
	}

	// Dispatches on the view id. Category ids open or toggle their panel through menuClicked,
	// passing the previous currentMenuId, and then record the new one.
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.savebtn) {
			save();
		} else if (viewId == R.id.updatebtn) {
			update();
		} else if (viewId == MENU_CHANGE_BG_ID) {
			SelrorixFunction.appendUA("step_edit", "click_background_icon", null);
			SelrorixFunction.appendUA("click_background_icon", "1", null);
			mBackgroundView.setVisibility(View.VISIBLE);
			mAnimationView.setVisibility(View.GONE);
			mSpecialView.setVisibility(View.GONE);
			// A non-empty tag-filtered list takes precedence; otherwise the full list is reloaded
			// from the database on the main thread.
			if (wallpapersTypeBg != null && wallpapersTypeBg.size() > 0) {
				mBgAdapter.setAllItem(wallpapersTypeBg);
			} else {
				mBGImageList = getLocalFlash(FLASH_BACKGROUND);
				mBgAdapter.setAllItem(mBGImageList);
			}
			menuClicked(currentMenuId, MENU_CHANGE_BG_ID, mBgAdapter,
					lastMenuIndex, 0, mBackgroundView);
			currentMenuId = MENU_CHANGE_BG_ID;
			lastMenuIndex = 0;

			keyWordType = KEYWORD_BG_TYPE;
			if (keywordsAdapter != null) {
				keywordsAdapter.setType(KEYWORD_BG_TYPE);
			}
			showTagView(false);
		} else if (viewId == MENU_ANIMATION_ID) {
			SelrorixFunction.appendUA("step_edit", "click_decorations_icon", null);
			SelrorixFunction.appendUA("click_decorations_icon", "1", null);
			log.debug("you clicked animation button");
			mAnimationView.setVisibility(View.VISIBLE);
			mBackgroundView.setVisibility(View.GONE);
			mSpecialView.setVisibility(View.GONE);
			if (wallpapersTypeArtwork != null && wallpapersTypeArtwork.size() > 0) {
				initViewPagerData(wallpapersTypeArtwork);
			} else {
				mARTImageList = getLocalFlash(FLASH_ARTWORK);
				initViewPagerData(mARTImageList);
			}
			menuClicked(currentMenuId, MENU_ANIMATION_ID, null, lastMenuIndex,
					1, mAnimationView);
			// Runs after menuClicked so the pager is rebuilt from the map just filled by
			// initViewPagerData.
			initViewPager();
			currentMenuId = MENU_ANIMATION_ID;
			lastMenuIndex = 1;
			keyWordType = KEYWORD_ANMI_TYPE;
			if (keywordsAdapter != null) {
				keywordsAdapter.setType(KEYWORD_ANMI_TYPE);
			}
			showTagView(false);
		} else if (viewId == MENU_CLICK_SPECIAL_ID) {
			clickSpecial();
		} else if (viewId == MENU_MORE_MATIREAL_ID) {
			if (!mBtnClicked) {
				mBtnClicked = true;
				log.debug("you clicked more_matireal button");
				goToMoreMaterialPage();
				SelrorixFunction.appendUA("step_edit", "click_more_icon", null);
				SelrorixFunction.appendUA("click_more_icon", "1", null);
			}
		} else if (viewId == R.id.homebtn || viewId == R.id.homerl) {
			SelrorixFunction.appendUA("step_edit", "click_home_icon", null);
			SelrorixFunction.appendUA("click_home_icon", "1", null);
			if (ProviderFactory.getCrossProvider().isFlashItemChange()) {
				VLAlertBundle mBundle = new VLAlertBundle();
				mBundle.setCancelable(true);
				mBundle.setButtonEnableValue(5);
				mBundle.setButtonText(1,
						getString(R.string.com_confirm));
				mBundle.setButtonText(4,
						getString(R.string.com_cancel));
				mBundle.setTitle(getString(R.string.confirm_return));
				mBundle.setMessage(getString(R.string.go_home));
				mBundle.setStatName("tip_lost_content");
				IAlertEventListener alertEventListener = new IAlertEventListener() {
					public void onCancel() {
					}
					public void onButtonClicked(int buttonClicked) {
						if (buttonClicked == 1) {
							SelrorixFunction.appendUA("step_wallpaper", "step_begin", null);
							SelrorixFunction.appendUA("step_wallpaper", "enter_from_edit", null);
							SelrorixFunction.appendUA("step_edit", "click_home_confirm", null);
							mHandler.sendMessage(mHandler.obtainMessage(MSG_GO_HOME));
						}
						else {
							SelrorixFunction.appendUA("step_edit", "click_home_cancel", null);
						}
					}
				};
				VLAlerter.getInstance().initializeByContext(FlashEditActivity.this);
				VLAlerter.getInstance().alertDialog(
						0, mBundle, false,
						alertEventListener);
			} else {
				SelrorixFunction.appendUA("step_wallpaper", "step_begin", null);
				SelrorixFunction.appendUA("step_wallpaper", "enter_from_edit", null);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_GO_HOME));
			}
			setXMLUpdate(ITEM_DBOK, false);
		} else if (viewId == R.id.bgZoombtn || viewId == R.id.zoomrl) {
			startBgZoom();
		} else if (viewId == R.id.closebtn) {
			SelrorixFunction.appendUA("click_close2_icon", "1", null);
			if (viewLayout.getVisibility() == View.VISIBLE) {
				hideAnimationView(viewLayout);
			}
			if (lastMenuIndex != -1) {
				((ImageView) mMenuContainer.getChildAt(lastMenuIndex).findViewById(
						R.id.iconview)).setImageResource(getNormalResid(lastMenuIndex));
				((TextView) mMenuContainer.getChildAt(lastMenuIndex).findViewById(
						R.id.iconname)).setTextColor(Color.WHITE);
				((ImageView) mMenuContainer.getChildAt(lastMenuIndex).findViewById(
						R.id.select_indicate_line)).setVisibility(View.INVISIBLE);
			}
		} else if (viewId == R.id.viewtitle_contain) {
			switch (keyWordType) {
			case KEYWORD_BG_TYPE:
				setData(bgKeywords, KEYWORD_BG_TYPE);
				break;
			case KEYWORD_ANMI_TYPE:
				setData(artworkKeywords, KEYWORD_ANMI_TYPE);
				break;
			case KEYWORD_SPEACIAL_TYPE:
				setData(interactionKeyWords, KEYWORD_SPEACIAL_TYPE);
				break;
			}
			if (Function.flash_edit_tag.isEnable()) {
				keywordsGridView.setAdapter(keywordsAdapter);
				showHidKeyWordView();
			}

		}
	}

	// Opens the click-effect grid. The highlight is the id picked this session if any, else the
	// paper's interaction resource; when there are several, the last one in the list wins.
	private void clickSpecial() {
		SelrorixFunction.appendUA("step_edit", "click_effects_icon", null);
		SelrorixFunction.appendUA("click_effects_icon", "1", null);
		mSpecialView.setVisibility(View.VISIBLE);
		mAnimationView.setVisibility(View.GONE);
		mBackgroundView.setVisibility(View.GONE);
		if (wallpapersTypeInner != null && wallpapersTypeInner.size() > 0) {
			mClickSpecialAdapter.setAllItem((wallpapersTypeInner));
		} else {
			mINImageList = getLocalFlash(FLASH_INTERCATION);
			mClickSpecialAdapter.setAllItem(mINImageList);
		}
		if (changeSpeical) {
			mClickSpecialAdapter.setItemSelctedId(getCurrentSpecialPictureId());
		} else {
			WallpaperSourceData sourceData = WallpaperHandler.getInstance()
					.getWallpaperSourceData(mCurrentId, true);
			if (sourceData != null) {
				List<WallpaperResourceData> resourceList = sourceData
						.getResourceList();
				if (resourceList != null) {
					for (WallpaperResourceData resourceData : resourceList) {
						if (resourceData.getType().equals(
								EnumUtil.ResourceType.interaction.name())) {
							mClickSpecialAdapter.setItemSelctedId(resourceData
									.getId());
						}
					}
				}
			}
		}

		menuClicked(currentMenuId, MENU_CLICK_SPECIAL_ID, mClickSpecialAdapter,
				lastMenuIndex, 2, mAnimationView);
		currentMenuId = MENU_CLICK_SPECIAL_ID;
		log.debug("you clicked click_special button");
		lastMenuIndex = 2;
		keyWordType = KEYWORD_SPEACIAL_TYPE;
		if (keywordsAdapter != null) {
			keywordsAdapter.setType(KEYWORD_SPEACIAL_TYPE);
		}
		showTagView(false);
	}

	// Shows a spinner, tells the engine to save, stores the paper in my papers and sends
	// MSG_SAVE_DONE, which starts share().
	private void save() {
		SelrorixFunction.appendUA("click_save_edit", "1", mCurrentId);
		SelrorixFunction.appendUA("step_edit", "click_save_icon", null);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(this.getString(R.string.saveing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
		saveCurrentFlash();
		MyPaperHandler.addMyPaper(mCurrentId);
		MyPaperHandler.updateExist(mCurrentId);
		saveFlashDrawedBitmap();
		showTagView(false);
		// A product flag also sends a "preview" broadcast to its wallpaper service.
		try {
			if (Product.lenovo.isEnable()) {
				Intent intent = new Intent(
						"com.lenovo.intent.action.SET_LE_WALLPAPER");
				String type = "preview";
				intent.putExtra("type", type);
				this.sendBroadcast(intent);
				log.debug("lenovo send broadcast!!type:{}", type);
			}
		} catch (Exception e) {
			log.error("", e);
		}
		// Posted after MSG_SAVE_DONE was sent, so this runs before share()'s own 1500 ms runnable,
		// which checks whether the wallpaper is now shown.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				wallpaperExecutor.setWallpaper(mCurrentId, true);
			}
		}, SET_WALLPAPER_DELAY_TIME);

	}

	// Asks whether to overwrite the server copy (button 1) or upload as new (button 4); any other
	// result cancels. The upload runs on a ThreadHelper worker, and its success and error
	// callbacks post to mHandler to close the spinner and alert. The paper id comes from
	// WallpaperSetting, not from mCurrentId.
	private void update() {
		VLAlertBundle alertBundle = new VLAlertBundle();
		alertBundle.setTitle(getResources().getString(R.string.commit_title));
		alertBundle.setMessage(getResources().getString(R.string.commit_msg));
		alertBundle.setStatName("tip_upload_confirm");
		alertBundle.setCancelable(true);
		alertBundle.setButtonText(1, getResources()
				.getString(R.string.commit_cover));
		alertBundle.setButtonText(4, getResources()
				.getString(R.string.commit_new));
		alertBundle.setButtonEnableValue(5);

		VLAlerter.getInstance().alertDialog(1,
				alertBundle, false, new IAlertEventListener() {

					public void onButtonClicked(int buttonClicked) {
						boolean isNewWallpaper = false;
						boolean upload = false;
						switch (buttonClicked) {
						case 1:
							isNewWallpaper = false;
							upload = true;
							break;
						case 4:
							isNewWallpaper = true;
							upload = true;
							break;
						}
						if (!upload) {
							return;
						}
						final VLProgressDialog progressDialog = new VLProgressDialog(
								false, 0, true, null,
								mContext.getString(R.string.waitting));
						progressDialog.show();
						final WallpaperUploadBean wallpaperUploadBean = new WallpaperUploadBean();
						if (!isNewWallpaper) {
							wallpaperUploadBean.setOver(true);
						}
						wallpaperUploadBean.setPaperId(WallpaperSetting
								.getWallpaper());
						ThreadHelper.getInstance().post(new Runnable() {
							public void run() {
								WallpaperUploadHandler.getInstance().upload(
										wallpaperUploadBean,
										new AbstractWallpaperUploadListener() {

											protected void run(int percent) {
												super.run(percent);
											}

											@Override
											protected void success(
													String paperId,
													String serverId) {
												super.success(paperId,
														serverId);
												mHandler.post(new Runnable() {
													public void run() {
														if (progressDialog != null) {
															progressDialog
																	.dismiss();
														}
														VLAlertBundle bundle = new VLAlertBundle();
														bundle.setTitle(getResources()
																.getString(
																		R.string.alert_exit_when_downloading_title));
														bundle.setMessage(getResources()
																.getString(
																		R.string.commit_success));
														bundle.setStatName("tip_successful");
														VLAlerter
																.getInstance()
																.alertDialog(
																		0,
																		bundle,
																		false,
																		null);
													}
												});
											}

											protected void error(final String msg) {
												super.error(msg);
												mHandler.post(new Runnable() {
													public void run() {
														if (progressDialog != null) {
															progressDialog
																	.dismiss();
														}
														VLAlertBundle bundle = new VLAlertBundle();
														bundle.setTitle(getResources()
																.getString(
																		R.string.alert_exit_when_downloading_title));
														bundle.setMessage(getResources()
																.getString(
																		R.string.commit_error)
																+ ","
																+ msg);
														bundle.setStatName("tip_failed");
														VLAlerter
																.getInstance()
																.alertDialog(
																		0,
																		bundle,
																		false,
																		null);
													}
												});
											}

										});
							}
						});
					}

					public void onCancel() {
					}
				});
	}

	private void setData(List<WallpaperTagData> datas, int currentKeywordtype) {
		// The adapter receives the tags of the given type.
		if (keywordsAdapter != null) {
			keywordsAdapter.addNewTypeData(datas);
		}
		keywordsGridView.setAdapter(keywordsAdapter);
		keyWordType = currentKeywordtype;
	}

	// Puts a synthetic "all" tag (id "allId", tag "all") at index 0 of the list unless the list
	// already contains an equal entry by the tag data's equals.
	private void getCheckedKeyWordsList(List<WallpaperTagData> lists,
			String type) {
		WallpaperTagData wtd = new WallpaperTagData();
		wtd.setTag("all");
		wtd.setName(getString(R.string.all));
		wtd.setId("allId");
		wtd.setTypes(type);
		if (lists != null && !lists.contains(wtd)) {
			lists.add(0, wtd);
		} else {
			List<WallpaperTagData> lists1 = new ArrayList<WallpaperTagData>();
			lists1.add(wtd);
		}
	}

	// Toggles the keyword grid and its arrow icon; does nothing when the tag feature is off.
	private void showHidKeyWordView() {
		if (Function.flash_edit_tag.isEnable()) {
			if (keywordsGridView.getVisibility() != View.VISIBLE) {
				keywordsGridView.setVisibility(View.VISIBLE);
				stateIcon.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.pull_down_triangle));
			} else if (keywordsGridView.getVisibility() != View.GONE) {
				keywordsGridView.setVisibility(View.GONE);
				stateIcon.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.pull_up_triangle));
			}
		}
	}

	// menuId is the category open so far and currentMenuId, which shadows the field, is the one
	// tapped. A different category opens the panel, moves the highlight, sets the title and clears
	// that category's new-resource marks. Tapping the same category toggles the panel and its
	// highlight. Example: background open, animation tapped gives 1001 vs 1002, the highlight
	// moves from index 0 to 1.
	private void menuClicked(int menuId, int currentMenuId, BaseAdapter adapter,
			int lastMenuIndex, int newMenuIndex, View iconGridView) {
		if (menuId != currentMenuId) {
			if (viewLayout.getVisibility() != View.VISIBLE) {
				showAnimationView(viewLayout);
			}
			((ImageView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
					R.id.iconview)).setImageResource(getPressedResid(newMenuIndex));
			((TextView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
					R.id.iconname)).setTextColor(getResources().getColor(
					R.color.title_fontcolor));
			((ImageView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
					R.id.select_indicate_line)).setVisibility(View.VISIBLE);
			if (lastMenuIndex != -1) {
				((ImageView) mMenuContainer.getChildAt(lastMenuIndex).findViewById(
						R.id.iconview)).setImageResource(getNormalResid(lastMenuIndex));
				((TextView) mMenuContainer.getChildAt(lastMenuIndex).findViewById(
						R.id.iconname)).setTextColor(Color.WHITE);
				((ImageView) mMenuContainer.getChildAt(lastMenuIndex).findViewById(
						R.id.select_indicate_line)).setVisibility(View.INVISIBLE);
			}
			titleTxtView.setText(mContext.getString(view_titles[newMenuIndex]));
			switch (currentMenuId) {
			case MENU_CHANGE_BG_ID:
				setViewUpdate(FLASH_BACKGROUND);
				break;
			case MENU_ANIMATION_ID:
				setViewUpdate(FLASH_ARTWORK);
				break;
			case MENU_CLICK_SPECIAL_ID:
				setViewUpdate(FLASH_INTERCATION);
				break;
			}

		} else {
			if (viewLayout.getVisibility() != View.VISIBLE) {
				showAnimationView(viewLayout);
				((ImageView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
						R.id.iconview)).setImageResource(getPressedResid(newMenuIndex));
				((TextView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
						R.id.iconname)).setTextColor(getResources().getColor(
						R.color.title_fontcolor));
				((ImageView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
						R.id.select_indicate_line)).setVisibility(View.VISIBLE);
			} else {
				hideAnimationView(viewLayout);
				showTagView(false);
				((ImageView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
						R.id.iconview)).setImageResource(getNormalResid(newMenuIndex));
				((TextView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
						R.id.iconname)).setTextColor(Color.WHITE);
				((ImageView) mMenuContainer.getChildAt(newMenuIndex).findViewById(
						R.id.select_indicate_line)).setVisibility(View.INVISIBLE);
			}
		}
	}

	// Resets every adapter to the initial visible range and re-binds the grids before sliding the
	// panel in, then hides save, upload, home and zoom while it is open.
	private void showAnimationView(View view) {
		final ClickSpecialAdapter adapter = getCurrentViewPagerGridViewAdapter();
		if (adapter != null) {
			adapter.setVisiblePos(mCacheBeginIndex, mCacheEndIndex);
		}
		mClickSpecialAdapter.setVisiblePos(mCacheBeginIndex, mCacheEndIndex);
		mBgAdapter.setVisiblePos(mCacheBeginIndex, mCacheEndIndex);
		mBackgroundView.setAdapter(mBgAdapter);
		mSpecialView.setAdapter(mClickSpecialAdapter);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.animationviewloading));
		view.setVisibility(View.VISIBLE);
		if (view.getVisibility() == View.VISIBLE) {
			if (!Product.lenovo.isEnable())
				homeRL.setVisibility(View.INVISIBLE);
			mSaveBtn.setVisibility(View.INVISIBLE);
			mUploadBtn.setVisibility(View.GONE);
			if (Function.bg_zoom.isEnable()) {
				zoomRL.setVisibility(View.INVISIBLE);
			}
		}
	}

	// Hides all three grids and drops their decoded thumbnails before sliding the panel out, then
	// restores the buttons.
	private void hideAnimationView(View view) {
		mAnimationView.setVisibility(View.INVISIBLE);
		mBackgroundView.setVisibility(View.INVISIBLE);
		mSpecialView.setVisibility(View.INVISIBLE);
		clearFlashImage();
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.animationviewhiding));
		view.setVisibility(View.GONE);
		if (view.getVisibility() == View.GONE) {
			if (Function.edit_homebutton.isEnable()) {
				if (!Product.lenovo.isEnable())
					homeRL.setVisibility(View.VISIBLE);
			} else {
				if (!Product.lenovo.isEnable())
					homeRL.setVisibility(View.INVISIBLE);
			}
			mSaveBtn.setVisibility(View.VISIBLE);
			if (Function.bg_zoom.isEnable()) {
				if (!Product.ztetd.isEnable()){
					zoomRL.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// Builds a category's full list. Example: interaction with two rows that have thumbnails gives
	// [no_effects, r1, r2] plus "more" when flash_edit_more_items is on.
	private ArrayList<FlashType> getLocalFlash(String type) {
		Cursor cursorList = null;
		ArrayList<FlashType> list = new ArrayList<FlashType>();
		try {
			if (list != null && type.equals(WALLPAPER_ITEM_BACKGROUND)) {
				FlashType localItem = new FlashType();
				localItem.setmId(WALLPAPER_GALLERY);
				localItem.setMthumbnail_path(WALLPAPER_GALLERY);
				list.add(localItem);

				if (mCurrentBG != null) {
					FlashType localBgItem = new FlashType();
					localBgItem.setmId(WALLPAPER_LOCAL);
					localBgItem.setMthumbnail_path(mCurrentBG.getImage()
							.getPath());
					list.add(localBgItem);
				}
			}
			if (list != null && type.equals(FLASH_INTERCATION)){
				FlashType localItem = new FlashType();
				localItem.setmId(WALLPAPER_NO_EFFECTS);
				localItem.setMthumbnail_path(WALLPAPER_NO_EFFECTS);
				list.add(localItem);
			}
			cursorList = ProviderFactory.getDBProvider()
					.getWallpaperResourceDatabase().getCursorByType(type);
			String path;

			while (cursorList != null && cursorList.moveToNext()) {
				path = cursorList.getString(cursorList
						.getColumnIndex(DB_COLUMN_THUMB_PATH));
				if (!TextUtils.isEmpty(path) && PhoneFileUtils.existFile(path)) {
					FlashType item = new FlashType();
					item.setmId(cursorList.getString(cursorList
							.getColumnIndex(DB_COLUMN_ID)));
					item.setMthumbnail_path(path);
					list.add(item);
				}
			}
			if (Function.flash_edit_more_items.isEnable()) {
				if (list != null) {
					FlashType more = new FlashType();
					more.setmId(WALLPAPER_MORE);
					more.setMthumbnail_path(WALLPAPER_MORE);
					list.add(more);
				}
			}
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (cursorList != null && !cursorList.isClosed()) {
				cursorList.close();
			}
		}
		return list;
	}

	// Runs on the init thread; the post only fills lists that are still null, so lists already
	// loaded by a menu tap or a rescan are kept.
	private void initResourceData() {
		final ArrayList<FlashType> bgList = getLocalFlash(FLASH_BACKGROUND);
		final ArrayList<FlashType> artList = getLocalFlash(FLASH_ARTWORK);
		final ArrayList<FlashType> inList = getLocalFlash(FLASH_INTERCATION);
		// The lists are assigned on the main thread, where the adapters read them.
		mHandler.post(new Runnable() {
			public void run() {
				if (mBGImageList == null) {
					mBGImageList = bgList;
				}
				if (mARTImageList == null) {
					mARTImageList = artList;
				}
				if (mINImageList == null) {
					mINImageList = inList;
				}
			}
		});
	}

	// Applies one resource to the running paper and marks the flash as changed, which makes back
	// and home ask for confirmation.
	private void setItemToFlash(WallpaperResourceData wallpaperResourceData) {
		log.debug(
				"[setItemToFlash(.)] [wallpaperResourceData id:{}]",
				wallpaperResourceData.getId());
		ProviderFactory.getCocos2DProvider().editWallpaper(mCurrentId,
				wallpaperResourceData, currentWallpaperSourceData);
		log.debug("setItemToFlash user 2D");
		ProviderFactory.getCrossProvider().setFlashItemChange(true);
	}

	// Hands the engine a resource that carries only the interaction type, with no id or image.
	private void setNoInteractionToFlash(){
		WallpaperResourceData wallpaperResourceData = new WallpaperResourceData();
		wallpaperResourceData.setType(EnumUtil.ResourceType.interaction.name());
		ProviderFactory.getCocos2DProvider().editWallpaper(mCurrentId,
				wallpaperResourceData, currentWallpaperSourceData);
		log.debug("setNoInteractionToFlash user 2D");
		ProviderFactory.getCrossProvider().setFlashItemChange(true);
	}

	// Sends a "save" wallpaper_diy event to the engine, then asks the Cocos2D provider to save the
	// same paper.
	private void saveCurrentFlash() {
		ActionMap saveFlash = new ActionMap();
		saveFlash.setEvent(ActionMap.Event.wallpaper_diy);
		saveFlash.setAction("save");
		ProviderFactory.getCrossProvider().javaCallEngine(saveFlash);
		log.debug("saveCurrentFlash user 2D");
		ProviderFactory.getCocos2DProvider().saveWallpaper(mCurrentId);
	}

	// Closes an open panel and starts the material page after 500 ms, or after 100 ms if no panel
	// was open, through MSG_WAIT_AND_START.
	private void goToMoreMaterialPage() {
		if (viewLayout.getVisibility() == View.VISIBLE) {
			hideAnimationView(viewLayout);
			int index = 0;
			switch (currentMenuId) {
			case MENU_CHANGE_BG_ID:
				index = 0;
				break;
			case MENU_ANIMATION_ID:
				index = 1;
				break;
			case MENU_CLICK_SPECIAL_ID:
				index = 2;
				break;
			}
			((ImageView) mMenuContainer.getChildAt(index).findViewById(R.id.iconview))
					.setImageResource(getNormalResid(index));
			((TextView) mMenuContainer.getChildAt(index).findViewById(R.id.iconname))
					.setTextColor(Color.WHITE);
			((ImageView) mMenuContainer.getChildAt(index).findViewById(R.id.select_indicate_line))
					.setVisibility(View.INVISIBLE);
			mHandler.sendEmptyMessageDelayed(MSG_WAIT_AND_START,500);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_WAIT_AND_START, 100);
		}
		setXMLUpdate(ITEM_DBOK, false);
	}

	// May be called from the engine's event path; the view work is posted to mHandler and runs 100
	// ms later. It hides the preview and loading images, recycles the preview bitmap and releases
	// any init controller.
	public void flashLoadFinish() {
		final ImageView bgView = (ImageView) findViewById(R.id.imageView1);
		final ImageView loadingImageView = (ImageView) findViewById(R.id.imageView1_loading);
		log.debug("flashLoadFinish bgView={}", bgView);
		if (bgView != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					bgView.setVisibility(View.GONE);
					
					BitmapDrawable drawable = (BitmapDrawable) bgView.getDrawable();
					if (drawable != null) {
						Bitmap bitmap = drawable.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					loadingImageView.setVisibility(View.GONE);
					if (initViewController != null) {
						initViewController.release();
						initViewController.unregisterInitFinishObserver();
						initViewController = null;
					}
				}
			}, 100);
		}
	}

	// Returns the first resource of type background in the paper, or null for an empty or unknown
	// id.
	public WallpaperResourceData getBackgroundById(String id) {
		if (!TextUtils.isEmpty(id)) {
			WallpaperSourceData sourceData = WallpaperHandler.getInstance()
					.getWallpaperSourceDataById(id);
			if (sourceData != null) {
				for (WallpaperResourceData item : sourceData.getResourceList()) {
					if (FLASH_BACKGROUND.equals(item.getType())) {
						return item;
					}
				}
			}
		}
		return null;
	}

	// An empty id falls back to mCurrentId. The found resource is stored in mCurrentBG after its
	// position and key are cleared and its local path is set to its image path.
	private WallpaperResourceData initBackgroundById(String id) {
		WallpaperResourceData currentBackground = getBackgroundById(TextUtils
				.isEmpty(id) ? mCurrentId : id);
		if (currentBackground != null) {
			mCurrentBG = currentBackground;
			mCurrentBG.setPosy(null);
			mCurrentBG.setPosx(null);
			mCurrentBG.setKey(null);
			mCurrentBG.setLocalpath(mCurrentBG.getImage().getPath());
		}
		return currentBackground;
	}

	// Created during construction, so it is bound to the main looper; worker threads reach the UI
	// through it.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignored once the save spinner is gone.
			if (msg.what == MSG_SAVE_DONE) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					share();
				}
			} else if (msg.what == MSG_UPDATE_DONE) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				View v = new View(FlashEditActivity.this);
				// Later checks overwrite menuId, so background beats artwork, and artwork beats
				// interaction. Example: artwork and interaction both new gives MENU_ANIMATION_ID,
				// with badges on children 1 and 2.
				int menuId = -1;
				if (mInNeedUpdate) {
					menuId = MENU_CLICK_SPECIAL_ID;
					mMenuContainer.getChildAt(2).findViewById(R.id.notify).setVisibility(View.VISIBLE);
				}
				if (mArtNeedUpdate) {
					menuId = MENU_ANIMATION_ID;
					mMenuContainer.getChildAt(1).findViewById(R.id.notify).setVisibility(View.VISIBLE);
				}
				if (mBGNeedUpdate) {
					menuId = MENU_CHANGE_BG_ID;
					mMenuContainer.getChildAt(0).findViewById(R.id.notify).setVisibility(View.VISIBLE);
				}
				v.setId(menuId);
				// arg1 is 1 only when the rescan asked to open a view: with no category opened
				// yet, a synthetic click opens the chosen one, otherwise the open category's list
				// is reloaded.
				if (msg.arg1 == 1 && currentMenuId == -1) {
					onClick(v);
				} else if (msg.arg1 == 1 && currentMenuId != -1) {
					switch (currentMenuId) {
					case MENU_CHANGE_BG_ID:
						setViewUpdate(FLASH_BACKGROUND);
						mBGImageList = getLocalFlash(FLASH_BACKGROUND);
						mBgAdapter.setAllItem(mBGImageList);
						break;
					case MENU_ANIMATION_ID:
						setViewUpdate(FLASH_ARTWORK);
						mARTImageList = getLocalFlash(FLASH_ARTWORK);
						initViewPagerData(mARTImageList);
						initViewPager();
						break;
					case MENU_CLICK_SPECIAL_ID:
						setViewUpdate(FLASH_INTERCATION);
						mINImageList = getLocalFlash(FLASH_INTERCATION);
						mClickSpecialAdapter.setAllItem(mINImageList);
						break;
					}
				}
				mInNeedUpdate = mArtNeedUpdate = mBGNeedUpdate = false;
				setXMLUpdate(ITEM_DBOK, false);
			} else if (msg.what == MSG_PICKED_DONE) {
				WallpaperResourceData item = saveCurrentPickedImage();
				if (item != null) {
					setItemToFlash(item);
				} else {
					Toast.makeText(FlashEditActivity.this, R.string.photo_edit_save_error, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == MSG_PICKED_DONE_CREATE) {
				WallpaperResourceData item = null;
				String newId = null;
				if (!StringUtils.isEmpty(photoZoomInfo.getBeforeZoomPaperId())) {
					newId = photoZoomInfo.getBeforeZoomPaperId();
					log.debug( "[handleMessage(.)] [newid:{}]",	newId);
					photoZoomInfo.setBeforeZoomPaperId(null);
					item = saveCurrentPickedImage();
				} else {
					newId = createPickedImageWallPaper(false);
					if (TextUtils.isEmpty(newId)) {
						Toast.makeText(FlashEditActivity.this, R.string.photo_edit_save_error, Toast.LENGTH_SHORT).show();
						return;
					}
					log.debug("[handleMessage(.)] [newid:{}]", newId);
					TelcomHashPreferences.getInstance().putPaperId(photoZoomInfo.getBeforeZoomFileHash(), newId);
					item = initBackgroundById(newId);
					photoZoomInfo.setBeforeZoomFileHash(null);
				}
				mCurrentId = newId;
				getIntent().putExtra(PAPER_ID, mCurrentId);
				getIntent().putExtra("uikey", "n_swf_mainview");
				mFlashViewWrapper.backgroudThreadInit(getIntent(),true);
				currentWallpaperSourceData = ProviderFactory.getCocos2DProvider().startWallpaper(mCurrentId);
				if (mBGImageList != null && mBGImageList.size() > 0) {
					mBGImageList.clear();
					mBGImageList = null;
				}
				if (item != null) {
					setItemToFlash(item);
					mHandler.sendEmptyMessage(MSG_IMAGE_SAVE_DONE);
				} else {
					Toast.makeText(FlashEditActivity.this,
							R.string.photo_edit_save_error, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (msg.what == MSG_PICKED_ERROR) {
				Toast.makeText(FlashEditActivity.this, R.string.pick_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == MSG_IMAGE_SAVE_DONE) {
				if (mNeedGallery) {
					View v = new View(FlashEditActivity.this);
					v.setId(MENU_ANIMATION_ID);
					onClick(v);
					mNeedGallery = false;
				}
			} else if (msg.what == MSG_DB_OK) {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(FlashEditActivity.this);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setMessage(getString(R.string.flash_updating));
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgressDialog.show();
				}
				updateFlashResource(hasWindowFocus());
			} else if (msg.what == MSG_WAIT_AND_START) {
				RenderEngine.RenderEngineManager.getCurrentEngine().pause(0);
				mNeedReplayFlashEngine = true;
				Intent moreMaterialintent = new Intent(mContext,MaterialActivity.class);
				startActivity(moreMaterialintent);
			} else if (msg.what == MSG_DISMISS_DIALOG) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			} else if (msg.what == MSG_CLEAR_IMAGE) {
				clearFlashList();
				clearFlashImage();
			} else if (msg.what == MSG_GO_HOME) {
				Intent homeIntent = new Intent();
				homeIntent.setClassName(mContext,"com.selrorix.FenrovelActivity");
				homeIntent.putExtra("uikey", "from_edit_view");
				startActivity(homeIntent);
				finish();
			}
		}

		// Runs after a save. Without share, after 1500 ms, if this app's wallpaper is not on
		// screen the user is asked to set it, and every answer finishes all activities. If it is
		// shown, telecom builds press home first. With share, the step runs only while the spinner
		// is up. If the wallpaper is not shown it is queued as next and the user is asked, with
		// confirm calling setWallpaper(false) and leaving the screen open. Otherwise it is set, a
		// toast is shown and all activities finish.
		private void share() {
			if (!Product.isShareOpen()) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!Utility.isSelroRixWallpaperShownNow(FlashEditActivity.this)) {
							final VLAlertBundle bundle = new VLAlertBundle();
							bundle.setCancelable(false);
							bundle.setButtonEnableValue(5);
							bundle.setTitle(getString(R.string.wallpaper_setting_alert_title));
							bundle.setMessage(getString(R.string.wallpaper_setting_alert_message));
							mHandler.post(new Runnable() {

								public void run() {
									bundle.setStatName("set_wallpaper");
									VLAlerter.getInstance().alertDialog(
											0,
											bundle, false, alertEventListener);
								}

								private IAlertEventListener alertEventListener = new IAlertEventListener() {
									public void onButtonClicked(int buttonClicked) {
										if (buttonClicked == 1) {
											if (mProgressDialog != null && mProgressDialog.isShowing()) {
												mProgressDialog.dismiss();
												mProgressDialog = null;
											}
											wallpaperExecutor.setWallpaper(mCurrentId,false);
											finish();
											SuicideManager.instance().finishAllActivity();
										}else{
											finish();
											SuicideManager.instance().finishAllActivity();
										}
									}

									public void onCancel() {
										finish();
										SuicideManager.instance().finishAllActivity();
									}
								};
							});
						} else {
							if(Product.telecom.isEnable()){
								log.debug("In telcom product, perform click home after saved wallpaper!");
								Utility.clickHome(mContext);
							}
							FlashEditActivity.this.finish();
							SuicideManager.instance().finishAllActivity();
							}
						}
				}, SET_WALLPAPER_DELAY_TIME);
			} else {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						} else {
							return;
						}
						if (!Utility.isSelroRixWallpaperShownNow(FlashEditActivity.this)) {
							WallpaperSetting.setNextWallpaper(mCurrentId);
							final VLAlertBundle bundle = new VLAlertBundle();
							bundle.setCancelable(false);
							bundle.setButtonEnableValue(5);
							bundle.setTitle(getString(R.string.wallpaper_setting_alert_title));
							bundle.setMessage(getString(R.string.wallpaper_setting_alert_message));
							mHandler.post(new Runnable() {
								public void run() {
									bundle.setStatName("set_wallpaper");
									VLAlerter.getInstance().alertDialog(0,
											bundle, false, alertEventListener);
								}

								private IAlertEventListener alertEventListener = new IAlertEventListener() {
									public void onButtonClicked(int buttonClicked) {
										if (buttonClicked == 1) {
											wallpaperExecutor.setWallpaper(mCurrentId,false);
										}else{
											finish();
											SuicideManager.instance().finishAllActivity();
										}
									}

									public void onCancel() {
										finish();
										SuicideManager.instance().finishAllActivity();
									}
								};
							});
						} else {
							wallpaperExecutor.setWallpaper(mCurrentId, true);
							Toast.makeText(FlashEditActivity.this,
									R.string.set_wallpaper_success_gp,
									Toast.LENGTH_SHORT).show();
							FlashEditActivity.this.finish();
							SuicideManager.instance().finishAllActivity();
						}
					}
				}, SET_WALLPAPER_DELAY_TIME);
			}
		}
	};

	// A set DBOK flag leads to a rescan through MSG_DB_OK; otherwise any spinner is dismissed.
	private void getWhatItemUpdated() {
		if (getXMLUpdate(ITEM_DBOK)) {
			mHandler.sendEmptyMessage(MSG_DB_OK);
		} else {
			mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
		}
	}

	// Clears the category's badge (container child 0, 1 or 2), its preference flag and the
	// resource handler's new flag.
	private void setViewUpdate(String type) {
		if (FLASH_BACKGROUND.equals(type)) {
			mMenuContainer.getChildAt(0).findViewById(R.id.notify)
					.setVisibility(View.INVISIBLE);
			setXMLUpdate(type, false);
			WallpaperResourceHandler.getHandler().setHasNewResource(
					FLASH_BACKGROUND, false);
		} else if (FLASH_ARTWORK.equals(type)) {
			mMenuContainer.getChildAt(1).findViewById(R.id.notify)
					.setVisibility(View.INVISIBLE);
			setXMLUpdate(type, false);
			WallpaperResourceHandler.getHandler().setHasNewResource(
					FLASH_ARTWORK, false);
		} else if (FLASH_INTERCATION.equals(type)) {
			mMenuContainer.getChildAt(2).findViewById(R.id.notify)
					.setVisibility(View.INVISIBLE);
			setXMLUpdate(type, false);
			WallpaperResourceHandler.getHandler().setHasNewResource(
					FLASH_INTERCATION, false);
		}
	}

	// One boolean preference per key: the three type names and DBOK.
	private void setXMLUpdate(String type, boolean value) {
		FlashEditPreferences.getInstance().putBoolean(type, value);
	}

	private void saveCurrentSpecialPictureId(String currentId) {
		FlashEditPreferences.getInstance().putString(SHARE_CURRENT_SPECIAL_PICTURE_ID, currentId);
	}

	private String getCurrentSpecialPictureId() {
		return FlashEditPreferences.getInstance().getString(SHARE_CURRENT_SPECIAL_PICTURE_ID, "");
	}

	private boolean getXMLUpdate(String type) {
		return FlashEditPreferences.getInstance().getBoolean(type,false);
	}

	private void saveFlashDrawedBitmap() {
		mHandler.sendEmptyMessage(MSG_SAVE_DONE);
	}

	// Scans the three categories on a ThreadHelper worker, swaps the lists on the main thread,
	// then reads the handler's new-resource flags. If any is set, MSG_UPDATE_DONE is sent with
	// arg1 from isOpenView; otherwise DBOK is cleared and the spinner dismissed.
	private void updateFlashResource(final boolean isOpenView) {
		ThreadHelper.getInstance().post(new Runnable() {
			public void run() {
				// Gives the worker thread a Looper when it has none, so a Handler can be created
				// on it.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				final ArrayList<FlashType> arrayBg = getLocalFlash(FLASH_BACKGROUND);
				final ArrayList<FlashType> arrayArt = getLocalFlash(FLASH_ARTWORK);
				final ArrayList<FlashType> arrayIn = getLocalFlash(FLASH_INTERCATION);
				// A list is replaced only when its item count changes. The new-resource flags, not
				// the lists, decide between MSG_UPDATE_DONE and dismissing the dialog. The lists
				// are replaced on the main thread, before the message below is handled.
				mHandler.post(new Runnable() {
					public void run() {
						if (mBGImageList == null) {
							mBGImageList = new ArrayList<FlashType>();
						}
						if (arrayBg.size() != mBGImageList.size()) {
							mBGImageList.clear();
							mBGImageList = arrayBg;
						}
						if (mARTImageList == null) {
							mARTImageList = new ArrayList<FlashType>();
						}
						if (arrayArt.size() != mARTImageList.size()) {
							mARTImageList.clear();
							mARTImageList = arrayArt;
						}
						if (mINImageList == null) {
							mINImageList = new ArrayList<FlashType>();
						}
						if (arrayIn.size() != mINImageList.size()) {
							mINImageList.clear();
							mINImageList = arrayIn;
						}
					}
				});
				mBGNeedUpdate = WallpaperResourceHandler.getHandler()
						.hasNewResource(FLASH_BACKGROUND);
				mArtNeedUpdate = WallpaperResourceHandler.getHandler()
						.hasNewResource(FLASH_ARTWORK);
				mInNeedUpdate = WallpaperResourceHandler.getHandler()
						.hasNewResource(FLASH_INTERCATION);
				if (mBGNeedUpdate || mArtNeedUpdate || mInNeedUpdate) {
					Message msg = new Message();
					msg.what = MSG_UPDATE_DONE;
					msg.arg1 = isOpenView ? 1 : 0;
					mHandler.sendMessage(msg);
				} else {
					setXMLUpdate(ITEM_DBOK, false);
					mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
				}
			}
		});
	}

	// Looks the grid entry's id up in the resource database; callers test for the sentinel ids
	// first.
	private WallpaperResourceData getDBWallpaper(FlashType item) {
		String id = item.getmId();
		return ProviderFactory.getDBProvider().getWallpaperResourceDatabase()
				.query(id);
	}

	// Empties the image cache and the picked list first, so getPickedImage in onResume sees only
	// the new pick.
	private void startAlbumActivity() {
		CacheImages.getInstance().clear();
		CacheImages.getInstance().clearPickedImages();
		Intent intent;
		if(Function.camera_support.isEnable()) {
			intent = new Intent(mContext,PhotoEditListActivity.class);
		} else {
			intent = new Intent(mContext,ImageFolderActivity.class);
		}
		intent.putExtra("image_max_count", 1);// 图片最大选择
		intent.putExtra("flash_edit", true);// 是否swf编辑
		startActivity(intent);
	}

	// Takes the first picked path only, and only for an image extension. The picked list is
	// cleared before the crop starts so the next onResume does not start it again.
	private void getPickedImage() {
		log.info("getPickedImage");
		List<String> imageUrlList = CacheImages.getInstance().getPikcedImages();
		if (imageUrlList == null || imageUrlList.size() < 1) {
			log.info("no need to get image,return");
			return;
		}

		if (!TextUtils.isEmpty(imageUrlList.get(0))) {
			if (isPhoto(imageUrlList.get(0))) {
				initBackgroundWallpaper();
				String userImagePath = imageUrlList.get(0);
				File pickedImagePath = new File(userImagePath);
				if (pickedImagePath.exists()) {
					CacheImages.getInstance().clearPickedImages();
					startPhotoZoom(copyImageToPath(userImagePath));
				}
			}
		}

	}

	// Drops the image-path extra after a crop result, so the intent no longer asks for a paper
	// from that file.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		log.debug("[onActivityResult()] [requestCode:{}] [resultCode:{}]",requestCode, resultCode);
		if (requestCode == IMAGE_CUT) {
			getIntent().removeExtra(IMAGE_PATH);
		}

		// On RESULT_OK for the crop, the output is copied to mTempBGPath before the paper is
		// created; a copy failure is only logged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_CUT: {
				File file = new File(PathUtils.getCutBgSavePath());
				try {
					InputStream inputStream = new FileInputStream(file);
					FileUtils.copyFileTo(inputStream, mTempBGPath);
				} catch (FileNotFoundException e) {
					log.error("", e);
				} catch (IOException e) {
					log.error("", e);
				}
				mHandler.sendEmptyMessage(MSG_PICKED_DONE_CREATE);
				return;
			}
			default:
				break;
			}
		} else {
			flashLoadFinish();
			mHandler.sendEmptyMessage(MSG_PICKED_DONE_CREATE);
		}
		if (mClearLastPickAction) {
			mClearLastPickAction = false;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		if (mTempBGPath == null) {
			initBackgroundWallpaper();
		}
		log.info("startPhotoZoom,mTempBGPath is {}", mTempBGPath);
		SuicideManager.instance().keepLive(true);
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The application context stands in when mContext is not set on this path.
		if (mContext == null) {
			mContext = ApplicationStatus.getContext();
		}
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		for (PackageInfo info : list) {
			if (info.packageName.equals("com.android.gallery3d")) {
				intent.setPackage("com.android.gallery3d");
				break;
			} else if (info.packageName.equals("com.android.gallery2")) {
				intent.setPackage("com.android.gallery2");
				break;
			} else if (info.packageName.equals("com.android.gallery")) {
				intent.setPackage("com.android.gallery");
				break;
			} else if (info.packageName.equals("com.miui.gallery")) {
				intent.setPackage("com.miui.gallery");
				break;
			} else if (info.packageName.equals("com.sec.android.gallery3d")) {
				intent.setPackage("com.sec.android.gallery3d");
			}
		}
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);// 裁剪框比例
		File outputFile = new File(PathUtils.getCutBgSavePath());
		FileUtils.createDir(outputFile.getParentFile());
		log.debug("[startPhotoZoom()] [output path:{}]", outputFile.getPath());
		if (outputFile.exists()) {
			outputFile.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
		intent.putExtra("outputFormat",	Bitmap.CompressFormat.JPEG.toString());
		try {
			startActivityForResult(intent, IMAGE_CUT);
		} catch (Exception e) {
			if (mNeedGallery){
				mHandler.sendEmptyMessage(MSG_PICKED_DONE_CREATE);
			}else{
				mHandler.sendEmptyMessage(MSG_PICKED_DONE);
			}
		}
	}

	// Case-insensitive extension test: "IMG.JPG" passes, "a.gif" and names without an extension
	// fail.
	private boolean isPhoto(String filePath) {
		boolean result = false;
		if (!TextUtils.isEmpty(filePath)) {
			String path = filePath.toLowerCase();
			if (path.endsWith(".jpg") || path.endsWith(".jpeg")
					|| path.endsWith(".png") || path.endsWith(".bmp")) {
				result = true;
			}
		}
		return result;
	}

	// The path depends on mCurrentId, so it must be refreshed after the paper id changes.
	private void initBackgroundWallpaper() {
		mTempBGPath = WallpaperResourceHandler.getHandler().getSaveBackgroundPath(mCurrentId);
	}

	// Null for an empty paper id or when the handler cannot build a background resource for it.
	private WallpaperResourceData saveCurrentPickedImage() {
		if (TextUtils.isEmpty(mCurrentId)) {
			return null;
		}
		WallpaperResourceData data = WallpaperResourceHandler.getHandler().buildBackgroundResourceData(mCurrentId);
		if (data == null) {
			return null;
		}
		return data;

	}

	// Shows one of two dialogs. With needPickWallpaper, button 1 opens the live-wallpaper picker
	// and finishes. Otherwise button 1 refreshes the wallpaper over IPC, finishes, presses home
	// and finishes all activities.
	public void doNoticeSetWallpaper(boolean needPickWallpaper) {
		VLAlertBundle mBundle = new VLAlertBundle();
		mBundle.setCancelable(true);
		IAlertEventListener alertEventListener;
		if (needPickWallpaper) {
			mBundle.setButtonEnableValue(5);
			mBundle.setButtonText(1,
					getString(R.string.wallpaperlist_view_saveok_setwallpaper));
			mBundle.setButtonText(4,
					getString(R.string.set_later));
			mBundle.setTitle(getString(R.string.preview_alert2_title));
			mBundle.setMessage(String.format(
					getString(R.string.edit_done_message),
					getString(R.string.wallpaper_name)));
			mBundle.setStatName("need_pick_wallpaper");
			alertEventListener = new IAlertEventListener() {
				public void onCancel() {
				}

				public void onButtonClicked(int buttonClicked) {
					if (buttonClicked == 1) {
						wallpaperExecutor.showLiveWallpaperPicker();
						finish();
					}
				}
			};
		} else {
			mBundle.setButtonEnableValue(5);
			mBundle.setButtonText(1,
					getString(R.string.com_confirm));
			mBundle.setButtonText(4,
					getString(R.string.com_cancel));
			mBundle.setTitle(getString(R.string.preview_alert2_title));
			mBundle.setMessage(getString(R.string.wallpaperlist_alertshow_savesuccess));
			mBundle.setStatName("save_successful");
			alertEventListener = new IAlertEventListener() {

				public void onCancel() {
				}

				public void onButtonClicked(int buttonClicked) {
					if (buttonClicked == 1) {
						SelrorixFunction.appendUA("step_edit", "click_save_confirm", null);
						log.debug("current_id={}", mCurrentId);
						freshWallpaper(FenrovelIPCServiceImpl.getInstance(),mCurrentId);
						finish();
						ProviderFactory.getUIProvider().performActionOfClickHomeButton();
						SuicideManager.instance().finishAllActivity();
					} else {
						SelrorixFunction.appendUA("step_edit", "click_save_cancel", null);
					}
				}
			};
		}
		VLAlerter.getInstance().alertDialog(0,
				mBundle, false, alertEventListener);
	}

	// Frees decoded thumbnails in every adapter that still exists.
	private void clearFlashImage() {
		if (mBgAdapter != null) {
			mBgAdapter.clearImage();
		}
		if (mViewPagerAdapter != null) {
			mViewPagerAdapter.clearImageCache();
		}
		if (mClickSpecialAdapter != null) {
			mClickSpecialAdapter.clearImage();
		}
	}

	// Empties the lists in place; a filtered list that is the same object as a full list, as after
	// picking "all", becomes empty too.
	private void clearFlashList() {
		if (mBGImageList != null) {
			mBGImageList.clear();
			mBgAdapter.setAllItem(mBGImageList);
		}
		if (mARTImageList != null) {
			mARTImageList.clear();
			initViewPagerData(mARTImageList);
		}
		if (mINImageList != null) {
			mINImageList.clear();
			mClickSpecialAdapter.setAllItem(mINImageList);
		}
	}

	// Recrops the current background. The empty-path check is skipped once when
	// mClearLastPickAction is set. The stream is copied to the shared temp file; the second
	// argument is not used by that copy.
	private void startBgZoom() {
		log.info("startBgZoom");
		initBackgroundWallpaper();

		String bgPath = currentWallpaperSourceData.getBackground().getPath();
		if (!mClearLastPickAction) {
			if (TextUtils.isEmpty(bgPath)) {
				mHandler.sendEmptyMessage(MSG_PICKED_ERROR);
				return;
			}
		} else {
			mClearLastPickAction = false;
		}
		try {
			Uri copyImageToTempFile = copyImageToPath(
					PhoneFileUtils.readStream(bgPath), "");
			startPhotoZoom(copyImageToTempFile);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/*
	 * Thumbnails are decoded only for the visible range once scrolling stops;
	 * decoding is paused while the user drags the grid.
	 */
	private AbsListView.OnScrollListener mGridViewScrollListener = new AbsListView.OnScrollListener() {

		// Only the idle and touch-scroll states act; a fling leaves the adapters as they were.
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			String tag = (String) view.getTag();
			if(TextUtils.isEmpty(tag)) {
				return;
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				int firstPos = view.getFirstVisiblePosition();
				int lastPos = view.getLastVisiblePosition();
				if ("special".equals(tag)) {
					mClickSpecialAdapter.setVisiblePos(firstPos, lastPos);
					mClickSpecialAdapter.setCanShow(true);
					mClickSpecialAdapter.setStopDecodeImage(false);
					mClickSpecialAdapter.notifyDataSetChanged();
				} else if ("background".equals(tag)) {
					mBgAdapter.setVisiblePos(firstPos, lastPos);
					mBgAdapter.setCanShow(true);
					mBgAdapter.setStopDecodeImage(false);
					mBgAdapter.notifyDataSetChanged();
				}
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if ("special".equals(tag)) {
					mClickSpecialAdapter.setCanShow(false);
					mClickSpecialAdapter.setStopDecodeImage(true);
					// A 0–0 range while dragging, together with the stop flag, keeps the adapter
					// from decoding rows.
					mClickSpecialAdapter.setVisiblePos(0, 0);
				} else if ("background".equals(tag)) {
					mBgAdapter.setCanShow(false);
					mBgAdapter.setStopDecodeImage(true);
					mBgAdapter.setVisiblePos(0, 0);
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	// Full-screen dialog sized to the display; its button exits the process, and a non-Activity
	// context exits the process while the dialog is still being built.
	private class NoMoreFreeDialog extends Dialog {

		public NoMoreFreeDialog(Context context) {
			super(context, R.style.RebootDialog_Theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.exception_no_more_free);
			if (context instanceof Activity) {
				Window window = this.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				params.width = dm.widthPixels;
				params.height = dm.heightPixels;
				window.setAttributes(params);
				Button btnReboot = (Button) findViewById(R.id.no_more_free_btn);
				btnReboot.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						System.exit(0);
					}
				});
			} else {
				System.exit(0);
			}
		}
	}

	// Every finished download sets DBOK and starts the rescan path.
	public void onFinish(String id) {
		setXMLUpdate(ITEM_DBOK, true);
		getWhatItemUpdated();
	}

	// Only the first error while DBOK is clear starts a rescan; later errors do nothing until DBOK
	// is cleared.
	public void onError() {
		if (!getXMLUpdate(ITEM_DBOK)) {
			setXMLUpdate(ITEM_DBOK, true);
			getWhatItemUpdated();
		}
	}

	public void onRun(String id, int percent) {

	}

	public void onCancel() {
	}

	// Rebuilds the view on the main thread after the init controller reports completion.
	public void onInitFinish(boolean isFirstRun) {
		mHandler.post(new Runnable() {
			public void run() {
				setFlashEditView();
			}
		});
	}

	// Null when there is no crop destination; otherwise a paper is created from it.
	private String createPickedImageWallPaper(boolean isCreateNew) {
		return TextUtils.isEmpty(mTempBGPath) ? null : WallpaperResourceHandler
				.getHandler().createWallpaper(mTempBGPath, isCreateNew);
	}

	// Hides the preview image and recycles its bitmap when the screen is no longer visible.
	@Override
	protected void onStop() {
		super.onStop();
		final ImageView bgView = (ImageView) findViewById(R.id.imageView1);
		bgView.setVisibility(View.GONE);
		BitmapDrawable drawable = (BitmapDrawable) bgView.getDrawable();
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	// Normal icon for category index 0–2; any other index gets the animation icon.
	private int getNormalResid(int index) {
		int residNormal = R.drawable.animation;
		if (index == 0) {
			residNormal = R.drawable.changebg;
		} else if (index == 1) {
			residNormal = R.drawable.animation;
		} else if (index == 2) {
			residNormal = R.drawable.clickspecial;
		}
		return residNormal;
	}

	private int getPressedResid(int index) {
		int residPressed = R.drawable.animation_pressed;
		if (index == 0) {
			residPressed = R.drawable.changebg_pressed;
		} else if (index == 1) {
			residPressed = R.drawable.animation_pressed;
		} else if (index == 2) {
			residPressed = R.drawable.clickspecial_pressed;
		}
		return residPressed;
	}

	// Maps the path to a local one, then copies it to the shared temp file. If no stream opens or
	// an error occurs, the original file's Uri is returned uncopied.
	private Uri copyImageToPath(String path) {
		try {
			String localPath = PathUtils.replacePrefix(path);
			InputStream is = PhoneFileUtils.readStream(localPath);
			if (is != null) {
				return copyImageToPath(is, path);
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return Uri.fromFile(new File(path));
	}

	// Always returns the temp file's Uri, even when the copy failed.
	private Uri copyImageToPath(InputStream is, String path) {
		String newPath = PathUtils.getLocalPath(BG_SAVE_PATH);
		try {
			FileUtils.copyFileTo(is, newPath);
		} catch (IOException e) {
			log.error("", e);
		}
		return Uri.fromFile(new File(newPath));
	}

	private void showGuidePager() {

		// The guide shows when the key is unset or "1" and is marked "0" once added; after an
		// OutOfMemoryError the key is left alone, so it is tried again next time.
		String isshow = PetSetting.getDefinedKey(FLAG_IS_SHOW_GUIDE);
		boolean flag = false;
		if (TextUtils.isEmpty(isshow) || "1".equals(isshow)) {
			flag = true;
		} else {
			flag = false;
		}
		log.warn("showGuidePager before set:{}", flag);
		if (flag) {
			try {

				LayoutInflater layoutInflater = LayoutInflater.from(this);
				GuideEditFrameLayout guideView = (GuideEditFrameLayout) layoutInflater
						.inflate(R.layout.flash_edit_guide_layout, null);
				guideView.init();
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addContentView(guideView, lp);
				PetSetting.setDefinedKey(FLAG_IS_SHOW_GUIDE, "0");
			} catch (OutOfMemoryError e) {
				log.error("OutOfMemoryError:", e);
			}

		}
	}

	// Collects the names of artwork tags whose tag text is non-empty, in list order.
	private List<String> getViewPagerHeaderList() {
		List<String> headerList = new ArrayList<String>();
		for (int i = 0; artworkKeywords != null && i < artworkKeywords.size(); i++) {
			WallpaperTagData tagData = artworkKeywords.get(i);
			if (tagData != null && !TextUtils.isEmpty(tagData.getTag())) {
				headerList.add(tagData.getName());
			}
		}
		return headerList;
	}

	// Refills the tag-to-items map, one entry per artwork tag. Tags with empty text are removed
	// from artworkKeywords itself, and i-- revisits the shifted index. With no tags the map stays
	// empty.
	private void initViewPagerData(ArrayList<FlashType> animationList) {
		log.debug("[initViewPagerData()] [list size:{}]",
				animationList == null ? 0 : animationList.size());
		if (mViewPagerAnimations == null) {
			mViewPagerAnimations = new HashMap<String, ArrayList<FlashType>>();
		} else {
			mViewPagerAnimations.clear();
		}
		if (artworkKeywords == null || artworkKeywords.size() < 1) {
			log.debug( "[initViewPagerData()] [artworkKeywords has no data] [return;]");
			return;
		}
		for (int i = 0; i < artworkKeywords.size(); i++) {
			WallpaperTagData tagData = artworkKeywords.get(i);
			log.debug(
					"[initViewPagerData()] [tagData : {}]",
					tagData == null ? null : tagData.getTag());
			if (tagData != null) {
				if(TextUtils.isEmpty(tagData.getTag())) {
					artworkKeywords.remove(i--);
				} else {
					ArrayList<FlashType> list = getAnimationList(
							tagData.getTag(), animationList);
					log.debug(
							"[initViewPagerData()] [put] [tag:{}] [size:{}]",
							tagData.getTag(), list == null ? 0 : list.size());
					mViewPagerAnimations.put(tagData.getTag(), list);
				}
			}
		}
	}

	// "all" (any case) gives a shallow copy of the whole list. Any other tag queries each item and
	// keeps those whose tags string contains the tag as a substring, e.g. "star" also matches
	// "stars".
	private ArrayList<FlashType> getAnimationList(String tag,
			ArrayList<FlashType> srcList) {
		ArrayList<FlashType> list;
		if (ANIMATION_TYPE_ALL.equalsIgnoreCase(tag)) {
			list = (ArrayList<FlashType>) srcList.clone();
		} else {
			list = new ArrayList<FlashType>();
			if (srcList != null && !TextUtils.isEmpty(tag)) {
				for (int i = 0; i < srcList.size(); i++) {
					FlashType fType = srcList.get(i);
					if (fType != null) {
						WallpaperResourceData item = getDBWallpaper(srcList
								.get(i));
						if (item != null && !TextUtils.isEmpty(item.getTags())
								&& item.getTags().contains(tag)) {
							list.add(fType);
						}
					}
				}
			}
		}
		return list;
	}

	// Replaces the pager adapter with one page per map entry, added walking the key set's array
	// from last to first, and keeps up to 7 pages off screen on each side.
	private void initViewPager() {
		if (mViewPagerAdapter != null) {
			mViewPagerAdapter.clearFragment();
		}
		mViewPagerAdapter = new ModeViewPagerAdapter(getSupportFragmentManager());
		Set<String> keys = mViewPagerAnimations.keySet();
		if (keys != null) {
			for (int i = keys.size() - 1; i >= 0; i--) {
				String tag = (String) keys.toArray()[i];
				ArrayList<FlashType> list = mViewPagerAnimations.get(tag);
				log.debug(
						"[initViewPager()] [tag:{}] [size:{}]", tag,
						list == null ? 0 : list.size());
				addViewPagerFragment(tag, list);
			}
		}
		mAnimationViewPager.setOffscreenPageLimit(7);
		mAnimationViewPager.setAdapter(mViewPagerAdapter);
		mAnimationViewPager.setOnPageChangeListener(onPageChangeListener);
		setViewPagerCurrentItem(0);
	}

	// Moves pager and header to index only when each has that many items.
	private void setViewPagerCurrentItem(int index) {
		if (mAnimationViewPager.getAdapter().getCount() > index) {
			mAnimationViewPager.setCurrentItem(index);
		}
		if (mViewPagerHeaderAdapter.getCount() > index) {
			mViewPagerHeaderAdapter.setFocusedItem(index);
			mViewPagerHeaderAdapter.notifyDataSetChanged();
		}
	}

	// Each page gets its own 4-column adapter with the initial visible range.
	private void addViewPagerFragment(String tag, ArrayList<FlashType> list) {
		ModeContentFragment fragment = new ModeContentFragment(
				FlashEditActivity.this, tag);
		ClickSpecialAdapter animAdatper = new ClickSpecialAdapter(mContext, 4);
		animAdatper.setVisiblePos(mCacheBeginIndex, mCacheEndIndex);
		animAdatper.setAllItem(list);
		fragment.setAdapter(animAdatper);
		mViewPagerAdapter.addPragment(fragment);
	}

	private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			mViewPagerHeaderAdapter.setFocusedItem(position);
			mViewPagerHeaderAdapter.notifyDataSetChanged();
		}
	};

	// Applies a tapped artwork item, or opens the material page for "more" or an unknown id, then
	// closes the panel and resets the animation entry (index 1).
	public void onClickViewPager(FlashType type) {
		if (WALLPAPER_MORE.equals(type.getmId())) {
			goToMoreMaterialPage();
			SelrorixFunction.appendUA("click_plus_icon", "1", null);
		} else {
			WallpaperResourceData item = getDBWallpaper(type);
			String itemId = null;
			if (item != null) {
				setItemToFlash(item);
				itemId = item.getId();
			} else {
				goToMoreMaterialPage();
			}
			SelrorixFunction.appendUA("edit_select", "1", itemId);
		}
		if (viewLayout.getVisibility() == View.VISIBLE) {
			hideAnimationView(viewLayout);
			int index = 1;
			((ImageView) mMenuContainer.getChildAt(index).findViewById(R.id.iconview))
					.setImageResource(getNormalResid(index));
			((TextView) mMenuContainer.getChildAt(index).findViewById(R.id.iconname))
					.setTextColor(Color.WHITE);
			((ImageView) mMenuContainer.getChildAt(index).findViewById(R.id.select_indicate_line))
					.setVisibility(View.INVISIBLE);
		}
	}

	// Adapter of the page now shown, or null with no pager adapter or no fragment.
	private ClickSpecialAdapter getCurrentViewPagerGridViewAdapter() {
		ClickSpecialAdapter adapter = null;
		if (mViewPagerAdapter != null) {
			ModeContentFragment fragment = (ModeContentFragment) mViewPagerAdapter
					.getItem(mAnimationViewPager.getCurrentItem());
			if (fragment != null) {
				adapter = fragment.getAdapter();
			}
		}
		return adapter;
	}

	// Checks the data partition, not external storage: free bytes in MB, e.g. 500 free blocks of
	// 4096 bytes is about 1.95 MB, which is not above 2, so the dialog is shown.
	private boolean isShowSDcardFreeDialog() {
		File pathFile = Environment.getDataDirectory();
		StatFs statfs = new StatFs(pathFile.getPath());
		float nBlocSize = statfs.getBlockSize();
		float nFreeBlock = statfs.getFreeBlocks();
		if (nFreeBlock * nBlocSize / 1024 / 1024 > 2) {
			return false;
		} else {
			return true;
		}
	}

}
