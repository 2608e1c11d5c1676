/*
 * Shows the images of one folder, named by the dir_path and dir_name extras, in a grid and lets
 * the user pick from them. runFolderLoader lists the folder through AsyncDataLoader, whose
 * callback fills mImageItemList and hands it to ImageItemAdapter. With an image limit of 1, a tap
 * stores the path as the only picked image in CacheImages and closes this screen and
 * ImageFolderActivity. With a higher limit, taps go into ImagePickedView and onClick confirms.
 * Decoding pauses while the grid is touch-scrolled; when it settles, the adapter's visible window
 * moves and cached images that left it are evicted.
 */
package com.fenrovel.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.planting.utils.ImageUtils;
import com.fenrovel.ui.activity.ContainsTitleActivity;
import com.fenrovel.util.imageloader.AsyncDataLoader;
import com.fenrovel.util.imageloader.CacheImages;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends ContainsTitleActivity implements
        View.OnClickListener {
    /**
     * Guards runFolderLoader so only one folder load runs at a time; it is reset in the loader's
     * onFinish.
     */
    private boolean isRun = false;
    private GridView mGridView;
    private ImageItemAdapter mAdapterImageList;
    private List<String> mImageItemList;
    private ImagePickedView mImagePickedView;
    private View mContentView;
    private String mImageFolderPath = "";
    private String mImageFolderName = "";
    private int mImageMaxCount = 1;
    /**
     * Static and set in onCreate, so getRealPixel uses the density of the most recently created
     * instance and yields 0 before any exists.
     */
    private static float mScreenDestiny;
    private int mScreenWidth = 1;
    private static final int COLUMN_IMAGE_LIST = 4;

    /**
     * Index window of items the adapter treats as visible, starting at 0 to 30.
     * clearImageCacheOnScrollFinished compares the old window with the new one to decide what to
     * evict.
     */
    private int mCacheBeginIndex = 0;
    private int mCacheEndIndex = 30;
    private boolean mIsFlashEditTag = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenDestiny = dm.density;
        mScreenWidth = dm.widthPixels;
        
        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.pick_image, null);
        mImageFolderPath = getIntent().getStringExtra("dir_path");
        mImageFolderName = getIntent().getStringExtra("dir_name");
        mImageMaxCount = getIntent().getIntExtra("image_max_count", 1);
        mIsFlashEditTag = getIntent().getBooleanExtra("flash_edit_tag", false);
        
        // ImagePickedView, which receives this activity as its click listener, exists only in
        // multi-pick mode.
        if (mImageMaxCount > 1) {
            mImagePickedView = new ImagePickedView(this, mContentView, this);
            mImagePickedView.init(mImageMaxCount);
        }

        TextView titleTextView = (TextView)mContentView.findViewById(R.id.title);
        titleTextView.setText(""+mImageFolderName);

        mAdapterImageList = new ImageItemAdapter(getApplicationContext());
        mAdapterImageList.setVisiblePos(mCacheBeginIndex, mCacheEndIndex);
        mGridView = (GridView) mContentView.findViewById(R.id.image_list_gridview);
        mGridView.setAdapter(mAdapterImageList);
        // 重置gridview参数
        initImageListGridViewLayoutParams(COLUMN_IMAGE_LIST);

        // 设置GridView项的事件监听
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent,
                    View view, int position, long id) {
            	// Usage statistics are recorded only outside flash-edit mode; the pick itself
            	// happens either way.
            	if ( !mIsFlashEditTag ) {
                    SelrorixFunction.appendUA("step_photo", "select_photo", null);
            	}
                handleImageSelected(position);
            }
        });
        
        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> aView, View view, int index, long yy) {
            	if ( !mIsFlashEditTag ) {
                    SelrorixFunction.appendUA("step_photo", "select_photo", null);
            	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                
            }
        });
        
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the grid goes idle, the cached window is recomputed from the visible rows.
                // Images may then show and decode again, and a redraw lets the settled rows load.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int firstPosition = view.getFirstVisiblePosition();
                    int lastPosition = view.getLastVisiblePosition();
                    clearImageCacheOnScrollFinished(firstPosition, lastPosition);

                    mAdapterImageList.setCanShow(true);
                    mAdapterImageList.setStopDecodeImage(false);
                    mAdapterImageList.notifyDataSetChanged();
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    mAdapterImageList.setCanShow(false);
                    mAdapterImageList.setStopDecodeImage(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
            }
        });
        
        //返回按钮
        View backView = mContentView.findViewById(R.id.title_back_button);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageActivity.this.finish();
            }
        });
        setContentView(mContentView);

        // Starts listing the folder; nothing appears in the grid until the loader's onFinish.
        runFolderLoader();

        forZTEControllTitleColor();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Needs mImageItemList, which the loader's onPrepare creates. The adapter gets that same list
     * instance, refilled with the new paths.
     */
    private void setAdapter(List<String> imagePaths) {
        mImageItemList.clear();
        mImageItemList.addAll(imagePaths);
        mAdapterImageList.setAllItem(mImageItemList);
    }

    private void handleImageSelected(int position) {
        String item = mAdapterImageList.getItem(position);
        if (mImageMaxCount > 1) {
            int count = mImagePickedView.getItemCount();
            // With a limit of 3 and 3 already picked, the tap shows the formatted limit message
            // instead of adding the image.
            if (mImageMaxCount <= count) {
                String limit = getString(R.string.photo_edit_photolimit);
                limit = String.format(limit, mImageMaxCount);
                Toast.makeText(this, limit, Toast.LENGTH_SHORT).show();
            } else {
                mImagePickedView.addItem(item);
            }
        } else {
            // In single-pick mode the previous pick is discarded so the cache holds just this
            // path, and then both this screen and the folder list close.
            CacheImages.getInstance().clearPickedImages();
            CacheImages.getInstance().addPickedImage(item);
            finish();
            if (ImageFolderActivity.getInstance() != null) {
                ImageFolderActivity.getInstance().confirmFinishSelf();
            }
        }
    }

    private void initImageListGridViewLayoutParams(int columnNumber) {
        // Fewer than 4 columns is raised to 4. On a 1080-pixel-wide screen each column is 270, and
        // each image is 270 - 2*6 = 258 square, with 6-pixel spacing and adapter padding.
        if (columnNumber < COLUMN_IMAGE_LIST) {
            columnNumber = COLUMN_IMAGE_LIST;
        }
        int columnWidth = mScreenWidth / columnNumber;
        // 每个图片的实际长宽
        int imageHeight = columnWidth; // 长宽相等
        int imageWidth = imageHeight;
        // 左右间距
        int spacing = 6;
        mGridView.setVerticalSpacing(spacing);
        mGridView.setHorizontalSpacing(spacing);
        // 去掉左右间距
        imageWidth -= 2 * spacing;
        imageHeight -= 2 * spacing;
        mAdapterImageList.setPadding(spacing);
        mAdapterImageList.setImageSize(imageWidth, imageHeight);
    }

    public View.OnClickListener getListener() {
        return this;
    }

    public void runFolderLoader() {
        // Nothing loads when ImageUtils reports no SD card, or while a previous load is still
        // running.
        if (!isRun && ImageUtils.getSdCardStates()) {
            isRun = true;
            AsyncDataLoader thread = new AsyncDataLoader(mRefreshList);
            thread.execute();
        }
    }

    private AsyncDataLoader.Callback mRefreshList = new AsyncDataLoader.Callback() {
        // Holds the paths found by onStart until onFinish hands them to setAdapter.
        private List<String> tempArray = new ArrayList<String>();

        public void onFinish() {
            isRun = false;
            // An empty or missing folder result leaves the grid as it was.
            if (tempArray != null && tempArray.size() > 0) {
                setAdapter(tempArray);
            }
        }

        public void onPrepare() {
            if (null == mImageItemList) {
                mImageItemList = new ArrayList<String>();
            }
        }

        public void onStart() {
            tempArray = ImageUtils.getImages(mImageFolderPath);
        }
    };

    @Override
    public void onClick(View v) {
        SelrorixFunction.appendUA("step_photo", "click_edit_photo", null);
        // Confirming with nothing picked only shows a toast; otherwise this screen and the folder
        // list both close.
        if (mImagePickedView.getItemCount() < 1) {
            Toast.makeText(this, R.string.photo_edit_choice_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            finish();
            if (ImageFolderActivity.getInstance() != null) {
                ImageFolderActivity.getInstance().confirmFinishSelf();
            }
        }
    }

    /**
     * Scales a pixel value by density relative to 1.5. For -30 at density 3.0, the result is 30 *
     * 3.0 / 1.5 = 60.
     */
    public static int getRealPixel(int pixel) {
        pixel = Math.abs(pixel);
        return (int)(pixel * mScreenDestiny / 1.5);
    }

    private void clearImageCacheOnScrollFinished(int firstPosition, int lastPosition) {
        // Does nothing when the first and last visible positions are equal or reversed, or when
        // the list has not been created yet.
        if (firstPosition < lastPosition && null != mImageItemList) {
            // The new window extends one screenful on either side. Visible rows 20..35 give begin
            // 5 and end 50, with end clamped to the last index, say 39 for 40 items.
            int countPerPage = lastPosition - firstPosition;
            int begin = firstPosition - countPerPage;
            if (begin < 0) {
                begin = 0;
            }
            int end = lastPosition + countPerPage;
            if (end >= mImageItemList.size()) {
                end = mImageItemList.size() - 1;
            }
            mAdapterImageList.setVisiblePos(begin, end);

            int clearCacheBeginIndex;
            int clearCacheEndIndex;
            // When the window start moved forward or stayed, the method evicts from the old start
            // up to the new start; otherwise it evicts from the new end up to the old end. With
            // the old window 0..30 and a new begin of 5, indices 1 to 4 are cleared, since index 0
            // is always skipped.
            if (mCacheBeginIndex <= begin) {
                clearCacheBeginIndex = mCacheBeginIndex;
                clearCacheEndIndex = begin;
            } else {
                clearCacheBeginIndex = end;
                clearCacheEndIndex = mCacheEndIndex;
            }
            mCacheBeginIndex = begin;
            mCacheEndIndex = end;

            // The eviction range must be non-empty and must end inside the list.
            if (clearCacheBeginIndex < clearCacheEndIndex
                    && clearCacheEndIndex < mImageItemList.size()) {
                for (int i = clearCacheBeginIndex; i < clearCacheEndIndex; ++i) {
                    if (i != 0) {
                        String url = mImageItemList.get(i);
                        // Picked images and images in ImageFolderActivity's folder URL list keep
                        // their cache; nothing is evicted if that list is null.
                        if (CacheImages.getInstance().isImagePicked(url) == false
                                && ImageFolderActivity.getmFolderImageUrl() != null
                                && !ImageFolderActivity.getmFolderImageUrl()
                                        .contains(url)) {
                            // 清除该项的imageview的缓存
                            mAdapterImageList.clearImageView(url);
                            // 清除CacheImages里该项的缓存
                            CacheImages.getInstance().clearImage(url);
                        }
                    }
                }
            }
        }

    }
}
