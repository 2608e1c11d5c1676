/*
 * Lists the device's image folders so the user can open one to pick images from, with an optional
 * jump to the camera. onCreate builds the screen and starts runFolderLoader. The loader callback
 * fills mFolderList and copies it into the adapter and the static thumbnail list. refreshPhotoNum
 * then counts each folder's images on a worker thread and posts a redraw back through uiHandler.
 * Picked images live in the CacheImages singleton, which going back or opening the camera empties.
 * In multi-pick mode ImagePickedView shows the picked images, and its start button routes to
 * onClick.
 */
package com.fenrovel.ui.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.component.Function;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.planting.utils.FolderItemInfo;
import com.fenrovel.planting.utils.ImageUtils;
import com.fenrovel.ui.activity.ContainsTitleActivity;
import com.fenrovel.util.imageloader.AsyncDataLoader;
import com.fenrovel.util.imageloader.CacheImages;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderActivity extends ContainsTitleActivity implements
		View.OnClickListener {
	private List<FolderItemInfo> mFolderList;
	private FolderListAdapter mFolderListAdapter;
	private ListView mListView;
	private View mContentView;
	private boolean isRun = false;
	/**
	 * Static handle for other classes in the package. onDestroy clears it only while it still
	 * points at this activity, so a newer instance created before an older one is destroyed keeps
	 * its reference.
	 */
	private static ImageFolderActivity instance = null;
	/**
	 * Taken from the "image_max_count" extra. Values above 1 switch on the picked-images strip in
	 * updateView, and the value is passed on to PickImageActivity.
	 */
	private int mImageMaxCount = 1;
	private ImagePickedView mImagePickedView;
	private boolean mIsFlashEdit = false;
	/**
	 * Thumbnail paths in the same order as mFolderList, rebuilt by setAdapter and shared
	 * statically through getmFolderImageUrl.
	 */
	private static List<String> mFolderImageUrl;

	static List<String> getmFolderImageUrl() {
		return mFolderImageUrl;
	}

	static ImageFolderActivity getInstance() {
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which runs at the end of onCreate, because the platform
		// only accepts window features before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		mImageMaxCount = getIntent().getIntExtra("image_max_count", 1);
		mIsFlashEdit = getIntent().getBooleanExtra("flash_edit", false);
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		mContentView = mInflater.inflate(R.layout.photo_folder_list, null);
		TextView textView = (TextView) mContentView.findViewById(R.id.title);
		ImageView mBackImageView = (ImageView) mContentView
				.findViewById(R.id.title_back_button);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleGoBack();
			}
		});

		if (Function.camera_support.isEnable()) {
			LinearLayout cameraLinearLayout = (LinearLayout) mContentView
					.findViewById(R.id.image_folder_to_camera_ll);
			cameraLinearLayout.setVisibility(View.VISIBLE);
			cameraLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Leaving for the camera drops any images already picked on this screen.
					CacheImages.getInstance().clearPickedImages();
					Intent intent = new Intent(getApplicationContext(),
							CameraActivity.class);
					startActivity(intent);
				}
			});
		}

		textView.setText(R.string.photo_edit_folder_list_title);
		mFolderListAdapter = new FolderListAdapter(getApplicationContext());
		mFolderListAdapter.notifyDataSetChanged();
		mListView = (ListView) mContentView.findViewById(R.id.folder_list);
		mListView.setDivider(null);
		mListView.setAdapter(mFolderListAdapter);
		mListView.setOnScrollListener(mListViewScrollListener);

		// The list shows this text while the adapter is empty, which stays so until a non-empty
		// folder scan arrives.
		TextView loadingTextView = new TextView(getApplicationContext());
		loadingTextView.setText(R.string.flash_updating);
		mListView.setEmptyView(loadingTextView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					android.view.View v, int position, long id) {
				FolderItemInfo clickItem = mFolderListAdapter
						.getFolderItem(position);
				// The placeholder row of an empty list holds no folder.
				if (clickItem == null) {
					return;
				}
				Intent intent = new Intent(ImageFolderActivity.this,
						PickImageActivity.class);
				intent.putExtra("dir_path", clickItem.getFolderPath());
				intent.putExtra("dir_name", clickItem.getFolderName());
				intent.putExtra("image_max_count", mImageMaxCount);
				intent.putExtra("flash_edit_tag", mIsFlashEdit);
				ImageFolderActivity.this.startActivity(intent);
				// Only the non-flash-edit flow records the folder selection.
				if (!mIsFlashEdit) {
					SelrorixFunction.appendUA("step_photo",
							"select_folder", null);
				}
			};
		});
		setContentView(mContentView);
		// Started after the adapter is attached, so the loader's result can go straight into it.
		runFolderLoader();
		forZTEControllTitleColor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume too, so the picked strip is created lazily once the content
		// view is set. Later resumes refresh it from the shared picked list, for example after
		// images were picked in PickImageActivity.
		updateView();
	}

	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; handleGoBack still clears the picked
		// images.
		super.onBackPressed();
		handleGoBack();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	private void handleGoBack() {
		CacheImages.getInstance().clearPickedImages();
		finish();
	}

	private void updateView() {
		if (mImageMaxCount > 1) {
			if (mImagePickedView == null) {
				mImagePickedView = new ImagePickedView(this, mContentView, this);
				mImagePickedView.init(mImageMaxCount);
			} else {
				mImagePickedView.updateView();
			}
		}
	}

	/**
	 * Copies the loader's list rather than keeping it, so mFolderList stays the one instance that
	 * refreshPhotoNum iterates over.
	 */
	private void setAdapter(List<FolderItemInfo> folderItems) {
		mFolderList.clear();
		mFolderList.addAll(folderItems);
		if (mFolderImageUrl == null) {
			mFolderImageUrl = new ArrayList<String>();
		}
		mFolderImageUrl.clear();
		for (FolderItemInfo fii : mFolderList) {
			mFolderImageUrl.add(fii.getFolderThumbnailPath());
		}
		mFolderListAdapter.setItemList(mFolderList);
		mFolderListAdapter.notifyDataSetChanged();
	}

	private void runFolderLoader() {
		// isRun blocks a second scan while one is pending. Nothing loads when ImageUtils reports
		// the SD card unavailable, which leaves the loading text in place.
		if (!isRun && ImageUtils.getSdCardStates()) {
			isRun = true;
			new AsyncDataLoader(mRefreshList).execute();
		}
	}

	private AsyncDataLoader.Callback mRefreshList = new AsyncDataLoader.Callback() {

		// Holds the scan result from onStart until onFinish hands it to setAdapter.
		private List<FolderItemInfo> tempArray = new ArrayList<FolderItemInfo>();

		@Override
		public void onFinish() {
			isRun = false;
			// An empty or null scan keeps the current list and skips the count refresh.
			if (tempArray != null && tempArray.size() > 0) {
				setAdapter(tempArray);
				refreshPhotoNum();
			}
		}

		@Override
		public void onPrepare() {
			// setAdapter and refreshPhotoNum depend on this list existing, so it has to be created
			// before onFinish runs.
			if (mFolderList == null) {
				mFolderList = new ArrayList<FolderItemInfo>();
			}
		}

		@Override
		public void onStart() {
			tempArray = ImageUtils.getMediaFolder(getApplicationContext());
		}
	};

	private Handler uiHandler = new Handler();

	/**
	 * Walks the folders off the UI thread because getImages lists each folder. A folder whose
	 * listing is null or empty keeps its previous count. The adapter is then notified on the
	 * thread that created uiHandler.
	 */
	private void refreshPhotoNum() {
		ThreadHelper.getInstance().post(
				new Runnable() {

					@Override
					public void run() {
						for (FolderItemInfo info : mFolderList) {
							List<String> imageList = ImageUtils
									.getImages(info.getFolderPath());
							if (imageList != null && imageList.size() > 0) {
								info.setFolderContainNum(imageList.size());
							}
						}
						uiHandler.post(new Runnable() {

							@Override
							public void run() {
								mFolderListAdapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	private AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scrolling pauses both showing and decoding thumbnails. Going idle resumes both
			// and redraws the rows so the skipped images load. A fling changes neither flag.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mFolderListAdapter.setCanShow(true);
				mFolderListAdapter.setStopDecodeImage(false);
				mFolderListAdapter.notifyDataSetChanged();
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mFolderListAdapter.setCanShow(false);
				mFolderListAdapter.setStopDecodeImage(true);
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}
	};

	/**
	 * Handles clicks on the strip's start button, which ImagePickedView wires to this activity.
	 * With no picked images it shows a hint instead of finishing.
	 */
	public void onClick(View arg0) {
		SelrorixFunction.appendUA("step_photo", "click_edit_photo",
				null);
		if (mImagePickedView.getItemCount() < 1) {
			Toast.makeText(this, R.string.photo_edit_choice_empty,
					Toast.LENGTH_SHORT).show();
		} else {
			confirmFinishSelf();
		}
	}

	public void confirmFinishSelf() {
		// Also closes the edit list screen if it is still alive, so both leave the stack together.
		if (PhotoEditListActivity.getInstance() != null) {
			PhotoEditListActivity.getInstance().finish();
		}
		finish();
	}
}
