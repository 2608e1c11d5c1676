/*
 * Shows the images picked so far as one horizontal row of thumbnails inside the given content
 * view. It also shows a running count, the max-count hint and a start button whose clicks go to
 * the listener passed to the constructor. The picked list itself lives in the CacheImages
 * singleton: updateView copies it into the adapter, and tapping a thumbnail removes that image
 * from the cache and redraws. init must run first, since it reads the screen metrics, creates the
 * handler, looks up the views and builds the adapter. The row widens with the count, and the
 * scroll view is sent to its right end once the row outgrows three columns.
 */
package com.fenrovel.ui.activity.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.util.imageloader.CacheImages;
import com.selrorix.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ImagePickedView {
	/**
	 * Column size in the units getRealPixel takes; at a density of 2.0 it maps to 166 pixels.
	 */
	private final static int GRIDVIEW_COLUMN_SIZE = 166;
	private final static int GRIDVIEW_COLUMN_COUNT = 3;
	private final static int GRIDVIEW_IMAGE_SIZE = 144;
	/**
	 * Message codes for uiHandler, telling it which way to scroll the row all the way.
	 */
	private final static int SCROLLVIEW_RIGHT = 6005;
	private final static int SCROLLVIEW_LEFT = 6006;
	private PickedImageItemAdapter mAdapterImagePicked;
	private GridView mGridViewPicked;
	private HorizontalScrollView mScrollView;
	private TextView mTextViewPicked;
	private TextView mTextViewMaxCount;
	private FrameLayout mFrameLayoutStart;
	private Handler uiHandler;
	private int mImageMaxCount = 1;
	private int mScreenWidth = 1;
	private Context mContext;
	private Activity mParentActivity;
	private View mContentView;
	private View.OnClickListener mClickListener;
	private RelativeLayout mPickedView;
	/**
	 * Set by init and read by the static getRealPixel, so a conversion made before init sees 0.
	 */
	private static float mScreenDestiny;

	public ImagePickedView(Activity parentActivity, View contentView,
			View.OnClickListener imgClickLintener) {
		mContext = parentActivity.getApplicationContext();
		mParentActivity = parentActivity;
		mContentView = contentView;
		mClickListener = imgClickLintener;
	}

	public void init(int maxCount) {
		mImageMaxCount = maxCount;
		DisplayMetrics dm = new DisplayMetrics();
		mParentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenDestiny = dm.density;
		// Bound to the main looper, so scroll requests run later on the UI thread instead of
		// inside setGridViewAttribute.
		uiHandler = new Handler(mParentActivity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == SCROLLVIEW_RIGHT) {
					mScrollView.fullScroll(View.FOCUS_RIGHT);
				} else if (msg.what == SCROLLVIEW_LEFT) {
					mScrollView.fullScroll(View.FOCUS_LEFT);
				}
			}
		};
		initMultiChoiceView();
		updateView();
	}

	public void addItem(String item) {
		// Adding goes through the shared cache, so other screens reading CacheImages see the new
		// item too.
		CacheImages.getInstance().addPickedImage(item);
		updateView();
	}

	public int getItemCount() {
		return CacheImages.getInstance().getPickedImageCount();
	}

	public void updateView() {
		List<String> pickedList = CacheImages.getInstance().getPikcedImages();
		if (pickedList != null) {
			mAdapterImagePicked.setAllItem(pickedList);
		}
		notify2UpdateView();
	}

	private void notify2UpdateView() {
		int count = getItemCount();
		// The count comes from the cache, not the adapter, so it stays right even when the cache
		// returned a null list and the adapter kept its old items.
		mTextViewPicked.setText("" + count);
		setGridViewAttribute();
		mAdapterImagePicked.notifyDataSetChanged();
	}

	private void initMultiChoiceView() {
		mPickedView = (RelativeLayout) mContentView
				.findViewById(R.id.multi_choice_rl);
		// With fewer than two allowed images the strip is hidden and its remaining views are not
		// looked up.
		if (mImageMaxCount < 2) {
			mPickedView.setVisibility(View.GONE);
		} else {
			mPickedView.setVisibility(View.VISIBLE);
			String limit = mContext
					.getString(R.string.photo_edit_multi_choice_hint_max);
			// The hint string takes the maximum count as a format argument.
			limit = String.format(limit, mImageMaxCount);
			mTextViewMaxCount = (TextView) mContentView
					.findViewById(R.id.choose_hint_tv2);
			mTextViewMaxCount.setText(limit);

			mTextViewPicked = (TextView) mContentView
					.findViewById(R.id.choose_hint_count_tv);
			mFrameLayoutStart = (FrameLayout) mContentView
					.findViewById(R.id.choose_hint_start_fl);
			mFrameLayoutStart.setOnClickListener(mClickListener);
			mScrollView = (HorizontalScrollView) mContentView
					.findViewById(R.id.GridViewScrollViewId);
			initImagePickedGridView(GRIDVIEW_COLUMN_COUNT);
		}
	}

	private void initImagePickedGridView(int column) {
		mAdapterImagePicked = new PickedImageItemAdapter(mContext);
		mGridViewPicked = (GridView) mContentView
				.findViewById(R.id.image_picked_gridview);
		mGridViewPicked.setAdapter(mAdapterImagePicked);
		// Cells are square: the grid height and each image side both come from the same column
		// size.
		int columnWidth = getRealPixel(GRIDVIEW_COLUMN_SIZE);
		// Half of a 22-unit gap; at a density of 2.0 that is 22 / 2 = 11 pixels.
		int padding = getRealPixel(22) / 2;
		int imageWidth = columnWidth;
		mAdapterImagePicked.setPadding(padding);
		mAdapterImagePicked.setImageSize(imageWidth, imageWidth);
		// The initial width is the full screen; setGridViewAttribute replaces it with the width of
		// the content.
		mGridViewPicked.setLayoutParams(new LinearLayout.LayoutParams(
				mScreenWidth, columnWidth));
		mGridViewPicked.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = mAdapterImagePicked.getItem(position);
				// Tapping a thumbnail unpicks it, and updateView then reloads the list from the
				// cache.
				CacheImages.getInstance().removePickedImage(item);
				updateView();
			}
		});
		setGridViewAttribute();
	}

	/**
	 * Makes the grid a single row wide enough for every item. Each column is as wide as the grid
	 * is tall, with at least three columns. With a height of 166 and 5 items, the width becomes
	 * 830, five columns are set and the row scrolls right. With 2 items the row stays 498 wide
	 * with three columns.
	 */
	private void setGridViewAttribute() {
		int itemCount = getItemCount();
		ViewGroup.LayoutParams linearParams = mGridViewPicked
				.getLayoutParams(); // 取控件mGrid当前的布局参数
		int itemHeight = linearParams.height + 0; // 每个item的高度加上水平方向间隔
		int width = itemHeight * itemCount; // 所有item的总宽度
		if (width <= itemHeight * GRIDVIEW_COLUMN_COUNT) {
			width = itemHeight * GRIDVIEW_COLUMN_COUNT;
		}
		linearParams.width = width; // 控件的宽强制设成所有内容的宽
		mGridViewPicked.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		mGridViewPicked
				.setNumColumns(itemCount > GRIDVIEW_COLUMN_COUNT ? itemCount
						: GRIDVIEW_COLUMN_COUNT);
		if (itemCount > GRIDVIEW_COLUMN_COUNT) {
			uiHandler.sendEmptyMessage(SCROLLVIEW_RIGHT);
		}
	}

	/**
	 * Adapter for the picked strip. It inflates a different cell layout and keeps the cell size
	 * from that layout rather than setting row params. It also loads every position, without the
	 * base class's visible-range check.
	 */
	private class PickedImageItemAdapter extends ImageItemAdapter {

		public PickedImageItemAdapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parentView) {
			View view = null;
			if (getmImageUrlList() != null
					&& position <= (getmImageUrlList().size() - 1)) {
				ImageItemAdapter.ImageItemViewHolder item = null;
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					item = new ImageItemAdapter.ImageItemViewHolder();
					convertView = inflater.inflate(R.layout.image_item, null);
					item.setmImgThumbnail((ImageView) convertView
							.findViewById(R.id.image_picked_item_icon));
					convertView.setTag(item);
				} else {
					item = (ImageItemViewHolder) convertView.getTag();
				}
				loadImageView(position, item.getmImgThumbnail());
				view = convertView;
			}
			return view;
		}

		protected void loadImageView(int position, ImageView imageToLoad) {
			if (getmImageUrlList() != null
					&& getmImageUrlList().size() > position
					&& getmMapImageView() != null) {
				String imageUrl = getmImageUrlList().get(position);
				getmMapImageView().put(imageUrl, imageToLoad);
				getmAsyncImageLoader().setCallback(this);
				Drawable cachedImage = getmAsyncImageLoader().loadImageAsync(
						imageUrl);
				if (cachedImage == null) {
					imageToLoad
							.setImageResource(R.drawable.photo_multi_list_default_icon);
				} else {
					Bitmap bm = ((BitmapDrawable) cachedImage).getBitmap();
					if (bm != null && !bm.isRecycled()) {
						imageToLoad.setImageDrawable(cachedImage);
					} else {
						imageToLoad
								.setImageResource(R.drawable.photo_multi_list_default_icon);
					}
					imageToLoad.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}
		}
	}

	/**
	 * Converts by density / 2, so 166 at a density of 3.0 gives 166 * 3.0 / 2 = 249 pixels. The
	 * sign of px is dropped and the result is truncated.
	 */
	public static int getRealPixel(int px) {
		int pi = Math.abs(px);
		return (int) (pi * mScreenDestiny / 2d);
	}
}
