/*
 * Lets the user place one or more photos behind a wallpaper template, position each one by touch,
 * and render them all into the wallpaper. onCreate resolves the wallpaper's local data and picks
 * its mode resource, which sets the full-screen flag and the photo limit. initView then restores
 * the saved photo list from XML and either shows the template at once or downloads it first.
 * Photos picked in the album come back through the shared CacheImages list, read in onResume, and
 * each list entry keeps its photo's touch matrix. Saving is a loop of mHandler messages: dooo
 * loads a photo on a worker, doSavePrepareOneImage renders and crops it on the UI thread, a worker
 * encodes it into mPhotoWallpaperBean, and SAVE_PREPARE_FINISH advances the loop until SAVE_FINISH
 * persists everything and closes the screen.
 */
package com.fenrovel.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.perference.FlashEditPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.PhotoWallpaperBean;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.ImageUtils;
import com.fenrovel.ui.activity.photo.ImageFolderActivity;
import com.fenrovel.ui.activity.photo.ImageViewUtils;
import com.fenrovel.ui.activity.photo.PhotoEditListActivity;
import com.fenrovel.ui.activity.xml.SaveXml;
import com.fenrovel.ui.adapter.ImageGridAdapter;
import com.fenrovel.ui.widget.TouchImageView;
import com.fenrovel.util.function.WallpaperUtil;
import com.fenrovel.util.imageloader.CacheImages;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.R;
import com.selrorix.WallpaperExecutorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The anonymous Handler built in onCreate is an inner class that holds this activity; the
 * annotation turns off the lint check for that pattern.
 */
@SuppressLint("HandlerLeak")
public class PhotoEditActivity extends BaseActivity implements View.OnClickListener {

	private static ILogger log = LoggerFactory.getLogger(PhotoEditActivity.class);
	/**
	 * Each photo entry in mImageList is a map. HASH_KEY_PATH holds the photo's file path as a
	 * String, and HASH_KEY_PARAMS holds the nine matrix values as a float[], or null until the
	 * photo has been positioned.
	 */
	private static final String HASH_KEY_PARAMS = "params";
	private static final String HASH_KEY_PATH = "path";
	/**
	 * Boolean preference keys written through FlashEditPreferences by savePreference.
	 */
	private static final String PREFERENCE_KEY_GUIDE = "need_guide";
	private static final String PREFERENCE_KEY_ALBUM = "need_start_album";
	/**
	 * Message codes for mHandler. All of them are handled on the main looper, so worker threads
	 * and download callbacks reach the UI only through these codes.
	 */
	private static final int SCROLLVIEW_RIGHT = 6005;
	private static final int SCROLLVIEW_LEFT = 6006;
	private static final int DOWNLOAD_FINISH = 101;
	private static final int DOWNLOAD_START = 102;
	private static final int DOWNLOAD_RUN = 103;
	private static final int SAVE_START = 1238;
	private static final int SAVE_ERROR = 1237;
	private static final int SAVE_FINISH = 1234;
	private static final int SAVE_PROCESS = 1236;
	private static final int ACTIVITY_FINISH = 1235;
	private static final int SAVE_PREPARE_START = 1239;
	private static final int SAVE_PREPARE_FINISH = 1240;

	private ImageButton mBackButton;
	private LinearLayout mGridViewLayout;
	private GridView mGridView;
	private Handler mHandler;
	private TextView mSave;
	private LinearLayout mDeleteLayout;
	private TextView mDoneTextView;
	private TextView mAddTextView;
	private View mContentView;
	private LayoutInflater mInflater;
	private TouchImageView mTouchImageView;
	private HorizontalScrollView mScrollView;
	private LinearLayout mModelLinearLayout;
	private TextView mProgressTextView;
	private ImageGridAdapter mImageGridAdapter;
	/**
	 * Passed as the bitmap argument to every ImageUtils.loadPhotoFromSdCard call. It is recycled
	 * and set to null before each save step and again in onDestroy.
	 */
	private Bitmap mBitmap1 = null;
	private Bitmap mImageUse = null;
	private Bitmap mBitmapPropsMode = null;
	private Bitmap mBitmapPropsBackground = null;
	/**
	 * Ordered photo list. An index here is the same as a grid cell position, mGridViewPosition and
	 * mSavedIndex. It can be null when no saved list exists and the album was not requested.
	 */
	private ArrayList<HashMap<String, Object>> mImageList;
	private ImageView mImageViewStyle;
	private ImageView mImagePropsMode;
	private ImageView mImagePropsBackground;
	private WallpaperLocalData mLocalData;
	/**
	 * The mode-type resource chosen in initWallpaperData. Its image is the template, and its id
	 * forms part of the XML key.
	 */
	private WallpaperResourceData mModeResourceData;
	private String mWallpaperId = "";
	private String mWallpaperModeId = "";
	/**
	 * Read from the intent extra "resid". It selects which mode resource initWallpaperData settles
	 * on, and it is passed to the Cocos2D provider after a save.
	 */
	private String mWallpaperModeResId = "";
	/**
	 * Index of the photo currently shown in mTouchImageView, and whose live matrix has not yet
	 * been copied back into its entry.
	 */
	private int mGridViewPosition = 0;
	private boolean isDeleteState = false;
	/**
	 * True when the chosen mode resource has screen "1". In that case the template covers the
	 * whole view and no crop is done when saving.
	 */
	private boolean isFullScreenTemplate = false;
	private ProgressDialog mProgressDialog;
	private IWallpaperExecutor wallpaperExecutor;
	/**
	 * Created on the first save and kept afterwards. start() gets the source data, add() gets each
	 * encoded photo, and end() yields the source data to persist.
	 */
	private PhotoWallpaperBean mPhotoWallpaperBean;
	private String mPhotoFrom = "";
	/**
	 * Maximum number of photos, never below 1. When it is 1, a newly picked photo replaces the
	 * list instead of being appended.
	 */
	private int mPhotoLimitCount = 1;
	private boolean isNeedStartAlbum = false;

	/**
	 * Guards mSavedBitmap between the UI-thread capture and the worker-thread encode in
	 * doSavePrepareOneImage.
	 */
	private final ReentrantLock mSavedBitmapLock = new ReentrantLock();
	/**
	 * Index of the photo being saved. It is reset to 0 when the save button is clicked and
	 * incremented on each SAVE_PREPARE_FINISH.
	 */
	private int mSavedIndex = 0;
	private Bitmap mSavedBitmap;
	/**
	 * Written on a worker in dooo and read on the UI thread in doSavePrepareOneImage. Null means
	 * that photo is skipped.
	 */
	private Drawable mSavedDrawable;
	/**
	 * Size of the template cutout in pixels. It is set in handleWallpaperDownloadCompleted and
	 * clamped to mImagePropsMode's size before each crop.
	 */
	private int mModeHeight = 1;
	private int mModeWidth = 1;
	/**
	 * Template scale factor from ImageUtils.getImageScale. It is handed to the bean as a whole
	 * percentage, so 1.5 becomes "150".
	 */
	private float mScale = 1;

	/**
	 * Minimum height of the grid_photo drawable. It is used as the cell image size, the column
	 * width and the base of the grid width sum.
	 */
	private int mGridViewHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_editor_layout);
		log.debug("onCreate");
		// The intent may carry wallpaper_id, resid, needStartPhoto and photofrom. A photofrom of
		// "desktop" switches the load, save and exit paths to the desktop variants.
		String wallpaperId = getIntent().getStringExtra("wallpaper_id");
		mWallpaperModeResId = getIntent().getStringExtra("resid");
		isNeedStartAlbum = getIntent().getBooleanExtra("needStartPhoto", false);
		mPhotoFrom = getIntent().getStringExtra("photofrom");
		if (TextUtils.isEmpty(mPhotoFrom))
			mPhotoFrom = "";

		log.debug("mPhotoFrom: " + mPhotoFrom);

		log.debug("wallpaper id: " + wallpaperId);
		log.debug("resid: " + mWallpaperModeResId);

		// With no id, the data comes from the WallpaperLocalDataHandler singleton. With an id, it
		// comes from MyPaperHandler, or failing that from a new object carrying only the id, so
		// the later lookups still have a key.
		if (TextUtils.isEmpty(wallpaperId)) {
			mLocalData = WallpaperLocalDataHandler.getInstance().getWallpaperLocalData();
		} else {
			mLocalData = MyPaperHandler.getLocalData(getApplicationContext(), wallpaperId);
			if (mLocalData == null) {
				mLocalData = new WallpaperLocalData();
				mLocalData.setId(wallpaperId);
			}
		}
		if (mLocalData == null) {
			log.debug("oncreate: mLocalData null");
		} else {
			log.debug("onCreate: wallpaper id: " + mLocalData.getId());
		}
		// Must run before initView, because initView reads isFullScreenTemplate and
		// mPhotoLimitCount, and getSaveXmlId needs mModeResourceData.
		initWallpaperData();
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Hides the template and the photo and shows the loading layout starting at 0 %.
				if (msg.what == DOWNLOAD_START) {
					log.debug("download start");
					mImageViewStyle.setVisibility(View.INVISIBLE);
					mTouchImageView.setVisibility(View.INVISIBLE);
					mModelLinearLayout.setVisibility(View.VISIBLE);
					mProgressTextView.setText("0 %");
				} else if (msg.what == DOWNLOAD_RUN) {
					log.debug("download running");
					// arg1 holds the download percentage reported by DownloadTaskGroup.getPercent.
					mProgressTextView.setText(String.valueOf(msg.arg1) + "%");
				} else if (msg.what == DOWNLOAD_FINISH) {
					log.debug("download finished");
					handleWallpaperDownloadCompleted();
				} else if (msg.what == SAVE_FINISH) {
					log.debug("wallpaper set finished");
					SaveXml saveXml = new SaveXml(getApplicationContext());
					if (saveXml.writeXML(getSaveXmlId(), mImageList)) {
						log.error("XML 保存成功!");
					}
					log.error("mmost.SAVE_FINISH 01");
					if (mPhotoWallpaperBean != null) {
						log.error("mmost.SAVE_FINISH 02");
						WallpaperSourceData wallpaperSourceData = mPhotoWallpaperBean.end();
						saveWallpaperSourceData(wallpaperSourceData);
					}
					log.error("mmost.SAVE_FINISH 03");
					updatePhotoForFlash();
					doAfterSaveWallPaper(R.string.photo_edit_save_completed);
				} else if (msg.what == SAVE_PROCESS) {
					// arg1 is a 0 to 100 value computed in doSavePrepareOneImageFinish.
					mProgressDialog.setProgress(msg.arg1);
				} else if (msg.what == SAVE_ERROR) {
					doAfterSaveWallPaper(R.string.photo_edit_save_error);
				} else if (msg.what == SAVE_START) {
					doSaveWallPaper();
				} else if (msg.what == SAVE_PREPARE_START) {
					try {
						doSavePrepareOneImage();
					} catch (Throwable e) {
						log.error("", e);
					}
				} else if (msg.what == SAVE_PREPARE_FINISH) {
					// The index is advanced before the progress and the next load, so progress
					// counts finished photos and dooo picks up the following entry.
					mSavedIndex++;
					doSavePrepareOneImageFinish();
					dooo();
				} else if (msg.what == ACTIVITY_FINISH) {
					log.debug("Activity finished");
					// A desktop launch also asks the cross provider to go home, and a garbage
					// collection is requested two seconds after finish().
					if (mPhotoFrom.equals("desktop")) {
						ProviderFactory.getCrossProvider().clickHome(PhotoEditActivity.this);
					}
					finish();
					postDelayed(new Runnable() {
						@Override
						public void run() {
							System.gc();
						}
					}, 2000);
				} else if (msg.what == SCROLLVIEW_RIGHT) {
					mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				} else if (msg.what == SCROLLVIEW_LEFT) {
					mScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				}
			}
		};
		initView(null);

		wallpaperExecutor = new WallpaperExecutorImpl();
		log.debug("PhotoEditActivity from:" + mPhotoFrom);

	}

	/**
	 * Builds the key under which the photo list is stored. For example, local id "42", mode resid
	 * "7" and resource id "9" give "42_7_9". It returns null if either the local data or the mode
	 * resource is missing.
	 */
	private String getSaveXmlId() {
		String tmpId = null;
		if (mLocalData == null)
			log.error("[getSaveXmlId() will return null, beacuse mLocalData is null!]");
		else if (mModeResourceData == null)
			log.error("[getSaveXmlId() will return null, beacuse mModeResourceData is null!]");
		else {
			tmpId = new StringBuilder(String.valueOf(mLocalData.getId()))
					.append("_")
					.append(mWallpaperModeId)
					.append("_")
					.append(mModeResourceData.getId()).toString();
		}
		return tmpId;
	}

	/**
	 * The add button is made unclickable in onClick before the album opens, and is re-enabled
	 * here. initPickedPhotos then merges whatever the album left in CacheImages.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		log.debug("onResume");
		if (mAddTextView != null) {
			mAddTextView.setClickable(true);
		}
		initPickedPhotos();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same desktop handling as the back button and ACTIVITY_FINISH: the home action runs after
		// the activity is finished.
		if (mPhotoFrom.equals("desktop")) {
			ProviderFactory.getCrossProvider().clickHome(PhotoEditActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		log.debug("onPause");
		// The album flag is written as true on every pause, on destroy and on save.
		savePreference(PREFERENCE_KEY_ALBUM, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log.debug("onDestroy()");
		savePreference(PREFERENCE_KEY_ALBUM, true);
		// Frees the template and photo bitmaps the activity holds, then drops the references so
		// nothing touches a recycled bitmap.
		recycleBitmap(mBitmap1);
		recycleBitmap(mImageUse);
		recycleBitmap(mBitmapPropsMode);
		recycleBitmap(mBitmapPropsBackground);

		mBitmap1 = null;
		mImageUse = null;
		mBitmapPropsMode = null;
		mBitmapPropsBackground = null;

		// Detaches the back button's bitmap drawable from the view.
		Drawable drawable = mBackButton.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitDraw = (BitmapDrawable) drawable;
			Bitmap bitmap = bitDraw.getBitmap();
			if (bitmap != null)
				mBackButton.setImageDrawable(null);
		}

		// Each photo map is cleared before the list itself, and the list is then set to null.
		if (mImageList != null) {
			for (HashMap<String, Object> map : mImageList){
 				map.clear();
 			}
			mImageList.clear();
			mImageList = null;
		}

		System.gc();

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * The lookup is by mLocalData's id. Outside the desktop flow, the temporary saved data is
	 * tried first; the desktop flow, or a missing temporary copy, falls back to WallpaperHandler.
	 */
	private WallpaperSourceData getWallpaperSourceData(String id) {
		WallpaperSourceData wallpaperSourceData = null;

		if (!"desktop".equals(mPhotoFrom)) {
			wallpaperSourceData = WallpaperXmlParser.readSaveTempData(mLocalData
					.getId());
		}
		if (wallpaperSourceData == null) {
			log.debug("read sourcedata from savexml");
			wallpaperSourceData = WallpaperHandler.getInstance().getWallpaperSourceData(
					mLocalData.getId(), true);
		}
		return wallpaperSourceData;
	}

	/**
	 * Mirrors the read order above. Desktop saves become the saved data, and other sources go to
	 * the temporary data that getWallpaperSourceData reads first.
	 */
	private void saveWallpaperSourceData(WallpaperSourceData wallpaperSourceData) {
		if ("desktop".equals(mPhotoFrom)) {
			WallpaperXmlParser.writeSavedData(wallpaperSourceData, true);
			log.debug("PhotoEditActivity save xml : {}", wallpaperSourceData.getId());

		} else {
			WallpaperXmlParser.writeSaveTempData(wallpaperSourceData);
			log.debug("PhotoEditActivity save temp xml : {}", wallpaperSourceData.getId());
		}

	}

	/**
	 * Scans the resource list for mode-type entries. Every mode entry overwrites the mode id, the
	 * resource, the full-screen flag and the limit. The scan stops at the first entry whose resid
	 * matches the intent's resid, otherwise the last mode entry wins.
	 */
	private void initWallpaperData() {
		if (mLocalData != null) {
			log.debug("mLocalData not null from:{}", mPhotoFrom);
			WallpaperSourceData wallpaperSourceData = getWallpaperSourceData(mLocalData.getId());

			if (wallpaperSourceData != null) {
				log.debug("sourceData not null");
				List<WallpaperResourceData> wallpaperResourceDataList = wallpaperSourceData
						.getResourceList();
				for (WallpaperResourceData wallpaperResourceData : wallpaperResourceDataList) {
					log.debug("wallpaper type: " + wallpaperResourceData.getType() + ", screen: "
							+ wallpaperResourceData.getScreen() + ", path: "
							+ wallpaperResourceData.getImage().getPath());
					if (EnumUtil.ResourceType.mode.name().equals(wallpaperResourceData.getType())) {
						mWallpaperModeId = wallpaperResourceData.getResid();
						mModeResourceData = wallpaperResourceData;
						if ("1".equals(wallpaperResourceData.getScreen())) {
							isFullScreenTemplate = true;
						} else {
							isFullScreenTemplate = false;
						}
						
						// A limit of "3" gives 3. "0", or text that parses to the default 0, is
						// raised to 1 in the finally block. An empty limit gives 1.
						if (!TextUtils.isEmpty(wallpaperResourceData.getLimit())) {
							try {
								mPhotoLimitCount = StringUtils.parseInt(wallpaperResourceData.getLimit(), 0);
							} catch (Exception e) {
								log.error("", e);
							} finally {
								if (mPhotoLimitCount < 1) {
									mPhotoLimitCount = 1;
								}
								log.debug("limit:" + mPhotoLimitCount);
							}
						} else {
							mPhotoLimitCount = 1;
						}
						
						if (mWallpaperModeResId.equals(wallpaperResourceData.getResid())) {
							break;
						}
					}
				}
			}
		} else {
			log.debug("initView: mLocalData null");
		}
	}

	@Override
	public void initView(Intent intent) {
		log.debug("initView begin");
		super.initView(intent);
		if (mContentView == null) {
			// Every view lookup in this class goes through mContentView, the tree inflated here.
			mContentView = mInflater.inflate(R.layout.photo_editor_layout, null);
			setContentView(mContentView);
			mGridView = (GridView) mContentView.findViewById(R.id.photo_editor_gridview);
			mScrollView = (HorizontalScrollView) findViewById(R.id.GridViewScrollViewId);
			Drawable gridPhoto = getResources().getDrawable(R.drawable.grid_photo);
			mGridViewHeight = gridPhoto.getMinimumHeight(); 

			SaveXml saveXml = new SaveXml(getApplicationContext());
			if (mLocalData != null) {
				// Restores the photos saved by an earlier edit of this wallpaper and template.
				// Having any saved photo turns the guide preference off.
				mImageList = saveXml.xmlParser(getSaveXmlId());
				if (mImageList != null && mImageList.size() > 0) {
					savePreference(PREFERENCE_KEY_GUIDE, false);
				}
			}

			// The album auto-opens only when there is nothing saved. When the flag was requested,
			// the list is also created empty, so later code has a list to add to.
			if (isNeedStartAlbum) {
				if (mImageList == null || mImageList.size() == 0) {
					isNeedStartAlbum = true;
				} else {
					isNeedStartAlbum = false;
				}
				if (mImageList == null) {
					mImageList = new ArrayList<HashMap<String, Object>>();
				}
			}
			setGridViewAttribute();

			mImageViewStyle = (ImageView) mContentView.findViewById(R.id.imagestyle);
			mImagePropsMode = (ImageView) mContentView.findViewById(R.id.photo_edit_props_mode);
			mImagePropsBackground = (ImageView) mContentView
					.findViewById(R.id.photo_edit_props_background);

			if (isFullScreenTemplate) {
				mImageViewStyle.setVisibility(View.VISIBLE);
				mImagePropsMode.setVisibility(View.GONE);
				mImagePropsBackground.setVisibility(View.GONE);
			} else {
				mImageViewStyle.setVisibility(View.GONE);
				mImagePropsMode.setVisibility(View.VISIBLE);
				mImagePropsBackground.setVisibility(View.VISIBLE);
			}

			mAddTextView = (TextView) mContentView.findViewById(R.id.add_text);
			
			if (mPhotoLimitCount == 1) {
				mAddTextView.setText(R.string.photo_edit_changePhoto);
			}
			mAddTextView.setOnClickListener(this);
			mDeleteLayout = (LinearLayout) mContentView.findViewById(R.id.photo_delete);
			mDeleteLayout.setOnClickListener(this);
			mDeleteLayout.setVisibility(View.GONE);
			mDoneTextView = (TextView) mContentView.findViewById(R.id.photo_delete_done);
			mDoneTextView.setOnClickListener(this);
			mProgressTextView = (TextView) mContentView.findViewById(R.id.photo_progress);
			mModelLinearLayout = (LinearLayout) mContentView.findViewById(R.id.photo_model_loading_ll);
			mGridView.setColumnWidth(mGridViewHeight);
			mGridView.setStretchMode(GridView.STRETCH_SPACING);
			mGridViewLayout = (LinearLayout) mContentView.findViewById(R.id.photo_gridview_ll);
			mBackButton = (ImageButton) mContentView.findViewById(R.id.photo_editor_back);
			mBackButton.setOnClickListener(this);
			mTouchImageView = (TouchImageView) mContentView.findViewById(R.id.touchimageview);

			// The first saved photo is shown with its stored matrix, which matches
			// mGridViewPosition starting at 0.
			if (mImageList != null && mImageList.size() > 0) {
				if (mImageList.get(0).containsKey("params")) {
					mTouchImageView.getVMatrix().setValues((float[]) mImageList.get(0).get("params"));
				}
				mTouchImageView.setBackgroundDrawable(this, 
						ImageUtils.loadPhotoFromSdCard(getApplicationContext(), mImageList.get(0)
								.get("path").toString(), mBitmap1));
			}

			mSave = (TextView) mContentView.findViewById(R.id.photo_save);
			mSave.setOnClickListener(this);

			mImageGridAdapter = new ImageGridAdapter(this, mImageList);
			mImageGridAdapter.setGridView(mGridView);
			mImageGridAdapter.setImageSize(mGridViewHeight, mGridViewHeight);
			Executors.newFixedThreadPool(10);
			mGridView.setAdapter(mImageGridAdapter);
			// In delete mode, a tap removes that photo, except the last one remaining. Otherwise
			// the tap switches the photo being edited.
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					log.debug("GridView onItemClick begin, pos: " + pos + ", mGridViewPosition: "
							+ mGridViewPosition);
					if (isDeleteState) {
						if (mImageList.size() == 1) {
							return;
						}
						if (mImageList.size() > pos) {
							mImageList.remove(pos);
							// With photos 0 to 3 and current 2: tapping 1 makes current 1, the
							// same photo. Tapping 2 makes current 1, the previous photo. Tapping 3
							// keeps 2. Tapping 0 while current is 0 gives -1, clamped to 0.
							if (pos == mGridViewPosition) {
								mGridViewPosition--;
							} else if (pos < mGridViewPosition) {
								mGridViewPosition--;
							}
							if (mGridViewPosition < 0) {
								mGridViewPosition = 0;
							}
							mTouchImageView.setBackgroundDrawable(PhotoEditActivity.this,
									ImageUtils.loadPhotoFromSdCard(getApplicationContext(),
											mImageList.get(mGridViewPosition).get("path").toString(),
											mBitmap1));

							// mGridViewPosition was already moved, so handlePhotoChanged sees no
							// change and does not write the live matrix into a different entry. It
							// only loads the new current photo's matrix.
							handlePhotoChanged(mGridViewPosition);

							setGridViewAttribute();
							mImageGridAdapter.setCurrentPos(mGridViewPosition);
							mImageGridAdapter.notifyDataSetChanged();
						}
						updateView();
						// With four or fewer photos left the grid fits, so it scrolls back to the
						// start.
						if (mImageList.size() <= 4) {
							mHandler.sendEmptyMessage(SCROLLVIEW_LEFT);
						}
					} else {
						// handlePhotoChanged stores the outgoing photo's matrix before switching,
						// so each photo keeps its own position.
						handlePhotoChanged(pos);
						mImageGridAdapter.notifyDataSetChanged();
						Drawable d = ImageUtils.loadPhotoFromSdCard(getApplicationContext(),
											mImageList.get(pos).get("path").toString(),
											mBitmap1);
						mTouchImageView.setBackgroundDrawable(PhotoEditActivity.this, d); 
						log.debug("GridView onItemClick end");
					}
				}
			});
		} else {
			setContentView(mContentView);
		}

		if (mLocalData != null) {
			log.debug("wallper id: " + mWallpaperId + "mLocalData.getId: " + mLocalData.getId());
			// mWallpaperId is set here and later passed to the Cocos2D provider in
			// updatePhotoForFlash.
			mWallpaperId = mLocalData.getId();
			// If the template files are already on disk, they are shown directly. Otherwise the
			// download's finish message leads to the same handler method.
			if (WallpaperUtil.isWallpaperExists(mWallpaperId, isFullScreenTemplate)) {
				handleWallpaperDownloadCompleted();
			} else {
				download(mLocalData);
			}
		} else {
			TextView tv = (TextView) mContentView.findViewById(R.id.photo_edit_loading_tv);
			tv.setText(R.string.photo_edit_loading_failed);
		}
	}

	private void updateView() {
		updateButton();
	}

	/**
	 * With a null list everything is hidden. With an empty list the touch view is hidden. With
	 * fewer than two photos the grid and the delete control are hidden and delete mode is left,
	 * since the last photo cannot be removed.
	 */
	private void updateButton() {
		if (mImageList == null) {
			mDeleteLayout.setVisibility(View.GONE);
			mTouchImageView.setVisibility(View.GONE);
			mGridViewLayout.setVisibility(View.GONE);
			isDeleteState = false;
			handelDeleteStateChanged();
		} else {
			if (mImageList.size() == 0) {
				mTouchImageView.setVisibility(View.GONE);
			} else {
				mTouchImageView.setVisibility(View.VISIBLE);
			}
			if (mImageList.size() < 2) {
				mDeleteLayout.setVisibility(View.GONE);
				mGridViewLayout.setVisibility(View.GONE);
				isDeleteState = false;
				handelDeleteStateChanged();
			} else {
				mDeleteLayout.setVisibility(View.VISIBLE);
				mGridViewLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// With a limit above 1 and at least one photo present, the button reads "add more". With a
		// limit of 1 it keeps the "change photo" text set in initView.
		if (mImageList != null && mImageList.size() >= 1) {
			if (mPhotoLimitCount > 1) {
				mAddTextView.setText(R.string.photo_edit_add_more);
			}
		}
	}

	/**
	 * Empty keys are ignored.
	 */
	public void savePreference(String key, boolean value) {
		if (!StringUtils.isEmpty(key)) {
			FlashEditPreferences.getInstance().putBoolean(key, value);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_text: {
				
				// Logs a usage event that tells adding more photos apart from changing the photo.
				if (mImageList != null && mImageList.size() >= 1) {
					if (mPhotoLimitCount > 1) {
						SelrorixFunction.appendUA("step_photo", "click_edit_photo_more", null);
					} else {
						SelrorixFunction.appendUA("step_photo", "click_edit_photo_change", null);
					}
				} else {
					SelrorixFunction.appendUA("step_photo", "click_edit_photo_change", null);
				}
				
				// The limit check only applies when more than one photo is allowed. With limit 3
				// and 3 photos a toast shows the limit. With limit 1 the album always opens,
				// because a new pick replaces the photo.
				if (mImageList != null && mImageList.size() >= mPhotoLimitCount && mPhotoLimitCount > 1 ) { 
					String limit = getString(R.string.photo_edit_photolimit);
					limit = String.format(limit, mPhotoLimitCount);
					Toast.makeText(PhotoEditActivity.this, limit, Toast.LENGTH_SHORT).show();
				} else {
					if (mAddTextView != null) {
						mAddTextView.setClickable(false);
					}
					startAlbumActivity();
				}
				break;
			}
			case R.id.photo_save: {
				// Clears the image caches before the save begins, then stores the current photo's
				// live matrix, which is not yet in its entry.
				CacheImages.getInstance().clear();
				CacheImages.getInstance().clearPickedImages();
				SelrorixFunction.appendUA("step_photo", "click_edit_photo_save", null);
				log.debug("save wallpaper begin");

				savePreference(PREFERENCE_KEY_ALBUM, true);

				mSavedIndex = 0;
				if (mLocalData != null && mImageList != null && mImageList.size() > 0) {
					savePhotoMatrix(mGridViewPosition);
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					// The dialog cannot be cancelled, so the user cannot interrupt the loop. Its
					// progress comes from SAVE_PROCESS.
					mProgressDialog = new ProgressDialog(PhotoEditActivity.this);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setMessage(getString(R.string.photo_edit_saveing));
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.show();

					WallpaperSourceData wallpaperSourceData = getWallpaperSourceData(mLocalData
							.getId());

					// Without source data, the save goes straight to the error path, which still
					// schedules the finish.
					if (wallpaperSourceData == null) {
						mHandler.sendMessage(mHandler.obtainMessage(SAVE_ERROR));
						return;
					}
					if (mPhotoWallpaperBean == null) {
						mPhotoWallpaperBean = new PhotoWallpaperBean(wallpaperSourceData.getId(),
								mWallpaperModeId);
					}

					mPhotoWallpaperBean.start(wallpaperSourceData);

					// Starts the save loop at mSavedIndex 0. The dialog, the XML write and the
					// finish all follow through mHandler messages.
					dooo();
				}
				SelrorixFunction.appendUA("step_photo", "save_photo_success", null);
				log.debug("save wallpaper end");
				break;
			}
			case R.id.photo_delete_done:
			// Both buttons toggle delete mode. Entering it first stores the current matrix,
			// because deletions change which photo is current.
			case R.id.photo_delete: {
				if (!isDeleteState) {
					SelrorixFunction.appendUA("step_photo", "click_edit_photo_delete", null);
					savePhotoMatrix(mGridViewPosition);
				}
				isDeleteState = isDeleteState ? false : true;
				handelDeleteStateChanged();
				mImageGridAdapter.notifyDataSetChanged();
				break;
			}
			case R.id.photo_editor_back: {
				SelrorixFunction.appendUA("step_photo", "click_edit_photo_back", null);
				doGoBack();
				if (mPhotoFrom.equals("desktop")) {
					ProviderFactory.getCrossProvider().clickHome(PhotoEditActivity.this);
				}
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Swaps the delete and non-delete button layouts and tells the adapter which cell appearance
	 * to use.
	 */
	private void handelDeleteStateChanged() {
		LinearLayout layout_non_delete_state = (LinearLayout) mContentView
				.findViewById(R.id.layout_non_delete_state);
		LinearLayout layout_delete_state = (LinearLayout) mContentView
				.findViewById(R.id.layout_delete_state);
		if (isDeleteState) {
			layout_non_delete_state.setVisibility(View.GONE);
			layout_delete_state.setVisibility(View.VISIBLE);
		} else {
			layout_non_delete_state.setVisibility(View.VISIBLE);
			layout_delete_state.setVisibility(View.GONE);
		}
		mImageGridAdapter.setViewState(isDeleteState);
	}

	/**
	 * The template is fetched by its hash, with the short hash as the file path. Listener
	 * callbacks may arrive off the main thread, so every UI effect is posted to mHandler.
	 */
	private void download(WallpaperLocalData wallpaperLocalData) {
		FileData fileData = new FileData();
		fileData.setHash(wallpaperLocalData.getHash());
		fileData.setPath(wallpaperLocalData.getShort_hash());
		DownloadTaskData downloadTaskData = new DownloadTaskData();
		downloadTaskData.setFileData(fileData);
		DownloadTaskGroup downloadTaskGroup = DownloadTaskManager.getManager().addTask(
				downloadTaskData);
		downloadTaskGroup.addListener(new AbstractTaskGroupListener() {
			@Override
			public void onException(DownloadTaskGroup group, TaskException exp) {
				log.error("", exp);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						TextView tv = (TextView) mContentView.findViewById(R.id.photo_edit_loading_tv);
						tv.setText(R.string.photo_edit_loading_failed);
					}
				});
			}

			@Override
			public void onFinish(DownloadTaskGroup group) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}

			@Override
			public void onRun(DownloadTaskGroup group) {
				Message msg = new Message();
				msg.what = DOWNLOAD_RUN;
				msg.arg1 = group.getPercent();
				mHandler.sendMessage(msg);
			}
		});
		downloadTaskGroup.start();
	}

	/**
	 * Clears the picked list so that onResume sees only this visit's picks. Camera support chooses
	 * the list activity over the folder picker, and both are told how many photos may still be
	 * chosen.
	 */
	private void startAlbumActivity() {
		CacheImages.getInstance().clearPickedImages();
		boolean startAlbum = true;
		if (startAlbum) {
			Intent intent;
			if (Function.camera_support.isEnable()) {
				intent = new Intent(this, PhotoEditListActivity.class);
			} else {
				intent = new Intent(this, ImageFolderActivity.class);
			}
			int imageLeftCount = getImageLeftCount();
			intent.putExtra("image_max_count", imageLeftCount);
			startActivity(intent);
		}
	}
	
	/**
	 * With limit 3 and one photo, the result is 2. With limit 2 and three restored photos, the
	 * result is -1, clamped to 0.
	 */
	private int getImageLeftCount() {
		int imageLeftCount = mPhotoLimitCount;
		if (mImageList != null) {
			imageLeftCount -= mImageList.size();
		}
		if (imageLeftCount < 0) {
			imageLeftCount = 0;
		}
		return imageLeftCount;
	}

	/**
	 * Shows the photo area and loads the template. In full-screen mode the template goes into the
	 * style view. Otherwise it is scaled and its size becomes the crop size used when saving. The
	 * first photo's matrix is then restored, and the album opens if it was requested.
	 */
	private void handleWallpaperDownloadCompleted() {
		log.debug("handleWallpaperDownloadCompleted begin");
		mModelLinearLayout.setVisibility(View.GONE);
		mTouchImageView.setVisibility(View.VISIBLE);
		if (mLocalData == null) {
			log.debug("wallpaper downloaded, mLocalData null");
		} else {
			WallpaperSourceData wallpaperSourceData = getWallpaperSourceData(mLocalData.getId());
			if (wallpaperSourceData != null) {
				if (isFullScreenTemplate) {
					mImageViewStyle.setVisibility(View.VISIBLE);
					mImagePropsMode.setVisibility(View.GONE);
					mImagePropsBackground.setVisibility(View.GONE);
				} else {
					mImageViewStyle.setVisibility(View.GONE);
					mImagePropsMode.setVisibility(View.VISIBLE);
					mImagePropsBackground.setVisibility(View.VISIBLE);
				}

				if (mModeResourceData != null) {
					if (isFullScreenTemplate) {
						ImageViewUtils.initWallpaperTemplate(
								getApplicationContext(), mImageViewStyle,
								ImageUtils.loadImageFromSdCard(getApplicationContext(), mImageUse,
										mModeResourceData.getImage().getPath()));
					} else {
						log.debug("Not Full Screen, set photo size");
						Drawable d = ImageUtils.loadImageFromSdCard(
								getApplicationContext(), mBitmapPropsMode, mModeResourceData
										.getImage().getPath());
						int width = this.getResources().getDisplayMetrics().widthPixels;
						int height = this.getResources().getDisplayMetrics().heightPixels;
						if (d != null) {
							// The loader's drawable is used as a BitmapDrawable. For example, a
							// 480x800 template with mScale 1.5 becomes 720x1200, and those become
							// mModeWidth and mModeHeight.
							Bitmap b = ((BitmapDrawable) d).getBitmap();
							mScale = ImageUtils.getImageScale(getApplicationContext(), b);
							if (mScale != 1) {
								Matrix matrix = new Matrix();
								matrix.postScale(mScale, mScale);
								Bitmap resizeBmp = BitmapUtil.createBitmap(b, 0, 0, b
										.getWidth(), b.getHeight(), matrix, true);
								if (resizeBmp != null) {
									// The original is recycled only once the scaled copy exists,
									// since d still refers to it otherwise.
									b.recycle();
									d = new BitmapDrawable(this.getResources(), resizeBmp);
								}
							}

							if (d != null) {
								mModeWidth = ((BitmapDrawable) d).getBitmap().getWidth();
								mModeHeight = ((BitmapDrawable) d).getBitmap().getHeight();
							}

						} else {
							// When the template cannot be loaded, the cutout falls back to the
							// full screen size.
							mModeWidth = width;
							mModeHeight = height;
						}
						log.debug("set photo size, width: " + mModeWidth + ", height: "
								+ mModeHeight);
						ImageViewUtils.initImageView(getApplicationContext(),
								mImagePropsMode, d, false);
					}
				}
				if (mTouchImageView != null) {
					if (mImageList != null && mImageList.size() > 0) {
						if (mImageList.get(0).containsKey("params")) {
							mTouchImageView.getVMatrix().setValues(
									(float[]) mImageList.get(0).get("params"));
						} else {
							mTouchImageView.getVMatrix().set(new Matrix());
						}
					} else {
						mTouchImageView.getVMatrix().set(new Matrix());
					}
				}
				if (isNeedStartAlbum) {
					startAlbumActivity();
				}
				log.debug("handleWallpaperDownloadCompleted end");
			}
		}
	}

	/**
	 * Sizes the grid so that it scrolls horizontally. Cell pitch is the cell height plus padding
	 * on both sides, with padding 8 below 720px screen width and 11 otherwise.
	 */
	private void setGridViewAttribute() {
		if (mImageList != null) {
			int hPadding = 0;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (dm.widthPixels < 720) {
				hPadding = 8;
			} else {
				hPadding = 11;
			}
			ViewGroup.LayoutParams params = mGridView.getLayoutParams();
			// Example: height 100 on a 1080px-wide screen gives a pitch of 122. Three photos give
			// 366, raised to 610. Seven photos give 854 across seven columns.
			int a = mGridViewHeight + hPadding * 2;
			int width = mImageList.size() * a;
			// the grid is always at least five cells wide
			int minGridViewWidth = a * 5;
			if (width > minGridViewWidth) {
				params.width = width;
			} else {
				params.width = minGridViewWidth;
			}
			mGridView.setLayoutParams(params);
			mGridView.setNumColumns(mImageList.size() > 5 ? mImageList.size() : 5);
			log.debug("mGridView.getWidth()" + mGridView.getWidth());
			// With more than four photos, the grid scrolls to the right end, where the newest
			// photo is.
			if (mImageList != null && mImageList.size() > 4) {
				mHandler.sendEmptyMessage(SCROLLVIEW_RIGHT);
			}
		}
	}

	/**
	 * Merges the album's picks into the list. Every pick except the last is appended with no
	 * matrix. The last goes through addPhoto, which loads it, makes it current and refreshes the
	 * grid.
	 */
	private void initPickedPhotos() {
		log.debug("initPickedPhotos begin");
		List<String> imageUrlList = CacheImages.getInstance().getPikcedImages();
		if (imageUrlList == null || imageUrlList.size() < 1) {
			log.debug("initPickedPhotos -- picked images null");
			updateButton();
			return;
		}

		log.debug("initPickedPhotos -- picked images count:" + imageUrlList.size());

		if (mImageList == null) {
			mImageList = new ArrayList<HashMap<String, Object>>();
		}

		// With a limit of 1, the new pick replaces the existing photo.
		if (mPhotoLimitCount == 1) {
			mImageList.clear();
		}
		for (int index = 0; index < imageUrlList.size(); index++) {
			String curImageUrl = imageUrlList.get(index);
			if (curImageUrl == null) {
				continue;
			}

			if (index != imageUrlList.size() - 1) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put(HASH_KEY_PATH, curImageUrl);
				hashMap.put(HASH_KEY_PARAMS, null);
				mImageList.add(hashMap);
			} else {
				addPhoto(curImageUrl);
			}
		}

		updateView();
		// Cleared after merging, so the next onResume does not add the same picks again.
		CacheImages.getInstance().clearPickedImages();
		log.debug("initPickedPhotos end");
	}

	private void addPhoto(String photoPath) {
		log.debug("addPhoto begin");
		// A photo is added only if it loads. Otherwise a type-error toast is shown and the list is
		// unchanged.
		Drawable d = ImageUtils.loadPhotoFromSdCard(getApplicationContext(), photoPath, mBitmap1);
		
		if (d != null) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put(HASH_KEY_PATH, photoPath);
			hashMap.put(HASH_KEY_PARAMS, null);
			mImageList.add(hashMap);
			int newCurrentPos = mImageList.size() - 1;
			
			handlePhotoChanged(newCurrentPos);
			
			mTouchImageView.setBackgroundDrawable(this, d);
			setGridViewAttribute();
			mGridViewLayout.setVisibility(View.VISIBLE);
			mImageGridAdapter.notifyDataSetChanged();
			log.debug("addPhoto end");
		} else {
			Toast.makeText(PhotoEditActivity.this, R.string.photo_edit_error_type,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requires newCurrentPos to be a valid index. The outgoing matrix is saved only when the
	 * position really changes, then the incoming photo's stored matrix is applied, or the identity
	 * matrix if it has none.
	 */
	private void handlePhotoChanged(int newCurrentPos) {
		log.debug("handlePhotoChanged begin, pos:" +  newCurrentPos + ", mGridViewPosition:" + mGridViewPosition);
		if (newCurrentPos != mGridViewPosition) {
			savePhotoMatrix(mGridViewPosition);
		}

		mGridViewPosition = newCurrentPos;

		if (mImageList.get(newCurrentPos).get(HASH_KEY_PARAMS) != null) {
			log.debug("handlePhotoChanged, has matrix");
			mTouchImageView.getVMatrix().setValues(
					(float[]) mImageList.get(mGridViewPosition).get(HASH_KEY_PARAMS));
		} else {
			log.debug("handlePhotoChanged, no matrix");
			mTouchImageView.getVMatrix().set(new Matrix());
		}

		mImageGridAdapter.setCurrentPos(mGridViewPosition);
		log.debug("handlePhotoChanged end");
	}

	private void savePhotoMatrix(int pos) {
		log.debug("savePhotoMatrix: pos: " + pos);
		// Copies the touch view's current matrix values into the entry at pos. Out-of-range
		// positions are only logged.
		if (mImageList != null && mImageList.size() > pos) {
			float[] f = mTouchImageView.getMatrixValue();
			mImageList.get(pos).put(HASH_KEY_PARAMS, f);
		} else {
			log.debug("savePhotoMatrix: error");
		}
	}

	// Loads the next photo to save on a worker thread, or reports the save as finished once all are done.
	private void dooo() {
		// Runs on a worker thread, so loading from storage stays off the UI thread. Rendering has
		// to happen on the main thread, which is why the result is handed over by message.
		ThreadHelper.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mSavedDrawable = null;
				recycleBitmap(mBitmap1);
				mBitmap1 = null;
				if (mSavedIndex < mImageList.size()){
					String  url = (String) mImageList.get(mSavedIndex).get("path");
					mSavedDrawable = ImageUtils.loadPhotoFromSdCard(getApplicationContext(), url, mBitmap1);
					
					mHandler.sendMessage(mHandler.obtainMessage(SAVE_PREPARE_START));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(SAVE_FINISH));
				}
			}});
	}

	private void doSavePrepareOneImage() {
		// A photo that failed to load is skipped, but still counts toward progress through
		// SAVE_PREPARE_FINISH.
		if (mSavedDrawable == null){
			mHandler.sendMessage(mHandler
                    .obtainMessage(SAVE_PREPARE_FINISH));
			return;
		}
		// Reuses the on-screen touch view as the renderer. It gets this photo and its stored
		// matrix, then its drawing cache becomes the capture. When the cache is null, the view is
		// drawn into a bitmap instead.
		mTouchImageView.setBackgroundDrawable(this, mSavedDrawable);  
		if (mImageList.get(mSavedIndex).containsKey(HASH_KEY_PARAMS) && mImageList.get(mSavedIndex).get(HASH_KEY_PARAMS) != null) {
			mTouchImageView.getVMatrix().setValues(
					(float[]) mImageList.get(mSavedIndex).get(HASH_KEY_PARAMS));
		} else {
			mTouchImageView.getVMatrix().set(new Matrix());
		}

		mTouchImageView.setDrawingCacheEnabled(true);     
		mTouchImageView.buildDrawingCache(true);

		// The lock is held while mSavedBitmap is captured and cropped. The worker below takes it
		// again before encoding.
		mSavedBitmapLock.tryLock();
		try {
			mSavedBitmap = mTouchImageView.getDrawingCache();
			if (mSavedBitmap == null) {
				mSavedBitmap = ImageViewUtils.loadBitmapFromView(
						getApplicationContext(), mTouchImageView);
			}
			if (mSavedBitmap == null || mSavedBitmap.isRecycled()) {
				mHandler.sendMessage(mHandler
						.obtainMessage(SAVE_PREPARE_FINISH));
				return;
			}

			// For framed templates, the crop is clamped to the mode view's size and taken at its
			// offset. For example, a 720x1200 cutout in a 720x1100 view is cropped to 720x1100
			// from the view's left and top.
			if (!isFullScreenTemplate) {
				if (mModeHeight > mImagePropsMode.getHeight()) {
					mModeHeight = mImagePropsMode.getHeight();
				}

				if (mModeWidth > mImagePropsMode.getWidth()) {
					mModeWidth = mImagePropsMode.getWidth();
				}

				// A zero-sized cutout cannot be cropped, so that photo is skipped.
				if (mModeWidth <= 0 || mModeHeight <= 0) {
					mHandler.sendMessage(mHandler
							.obtainMessage(SAVE_PREPARE_FINISH));
					return;
				}

				int mSaveStartX = mImagePropsMode.getLeft();
				int mSaveStartY = mImagePropsMode.getTop();
				Bitmap bitmap = BitmapUtil.createBitmap(mSavedBitmap,
						mSaveStartX, mSaveStartY, mModeWidth, mModeHeight);
				if (bitmap != null) {
					recycleBitmap(mSavedBitmap);
					mSavedBitmap = bitmap;
				}
			}
		} finally {
			mSavedBitmapLock.unlock();
		}

		// Encoding runs on a worker. Every path in this method ends by sending
		// SAVE_PREPARE_FINISH, which is what moves the loop on.
		ThreadHelper.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mSavedBitmapLock.tryLock();
				try {
					byte[] bs = BitmapUtil.bmp2ByteArray(mSavedBitmap, true);
					if (bs != null) {
						mPhotoWallpaperBean.add(bs, String
								.valueOf((int) (mScale * 100)));
						bs = null;
					}
					recycleBitmap(mSavedBitmap);
					mSavedBitmap = null;
					mHandler.sendMessage(mHandler
							.obtainMessage(SAVE_PREPARE_FINISH));
				} finally {
					mSavedBitmapLock.unlock();
				}
			}
		});
	}
	
	/**
	 * Null bitmaps and already recycled bitmaps are left alone.
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private void doSavePrepareOneImageFinish() {
		// Frees the drawing cache before the next photo is rendered. mSavedIndex already counts
		// this photo, so 2 of 5 photos done gives 40.
		mTouchImageView.destroyDrawingCache();
		int n = mSavedIndex * 100 / mImageList.size();
		mHandler.sendMessage(mHandler.obtainMessage(SAVE_PROCESS, n, 0));
	}

	/**
	 * Runs on SAVE_START. It only reports SAVE_ERROR when the local data or the source data is
	 * missing, and does nothing else otherwise.
	 */
	private void doSaveWallPaper() {
		if (mLocalData != null) {
			WallpaperSourceData wallpaperSourceData = getWallpaperSourceData(mLocalData.getId());
			if (wallpaperSourceData == null) {
				mHandler.sendMessage(mHandler.obtainMessage(SAVE_ERROR));
			}
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(SAVE_ERROR));
		}
	}

	/**
	 * Shared by the success and error paths. A desktop launch applies the wallpaper through the
	 * executor, and the activity finishes one second after the toast through ACTIVITY_FINISH.
	 */
	private void doAfterSaveWallPaper(final int stringId) {
		
		log.error("mmost.doAfterSaveWallPaper begin");
		if (mLocalData != null && "desktop".equals(mPhotoFrom)) {
			log.error("mmost.doAfterSaveWallPaper 01");
			wallpaperExecutor.setWallpaper(mLocalData.getId(),true);
		}
		log.error("mmost.doAfterSaveWallPaper 02");
		Toast.makeText(PhotoEditActivity.this, stringId, Toast.LENGTH_SHORT).show();
		mHandler.sendEmptyMessageDelayed(ACTIVITY_FINISH, 1000);
		log.error("mmost.doAfterSaveWallPaper end");
		
	}

	/**
	 * Tells the rendering side that a photo edit was saved, using event wallpaper_diy and action
	 * "photo_edit". Non-desktop launches notify the Cocos2D provider with the mode resid and
	 * wallpaper id, and desktop launches call the engine through the cross provider.
	 */
	private void updatePhotoForFlash() {
		log.error("mmost.updatePhotoForFlash begin");
		ActionMap actionMap = new ActionMap();
		actionMap.setEvent(ActionMap.Event.wallpaper_diy);
		actionMap.setAction("photo_edit"); 
		if (!"desktop".equals(mPhotoFrom)) {
			ProviderFactory.getCocos2DProvider().callbackWallpaper(
					mWallpaperModeResId, mWallpaperId, actionMap); 
		} else {
			ProviderFactory.getCrossProvider().javaCallEngine(actionMap); 
		}
		log.error("mmost.updatePhotoForFlash end");
	}

}
