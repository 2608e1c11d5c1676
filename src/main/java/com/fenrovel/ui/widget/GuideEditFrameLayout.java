/*
 * Full-screen guide overlay that shows image pages in a ViewPager with a row of indicator dots,
 * and hides itself when the user reaches a trailing blank page. init() must be called once the dot
 * container and ViewPager children exist, and runs initView, initDots and setPage in that order
 * because each uses fields the previous one set. ViewPagerCache inflates the pages and keeps up to
 * three bitmaps around the current page behind soft references, recycling the one that leaves the
 * window as onPageSelected reports moves. loadBitmap scales each image to cover the screen.
 */
package com.fenrovel.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.planting.utils.BitmapUtil;
import com.selrorix.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class GuideEditFrameLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Number of image pages, i.e. page count minus the blank last page; it is also the index of
     * that blank page.
     */
    private int dotCount;
    private ImageView[] imgDots;
    private ViewPager vp_guide;
    private LinearLayout layout_dotView;
    private List<View> pageList;

    /**
     * Last position reported by onPageSelected; next() advances from it.
     */
    private int currentPage;

    private ViewPagerCache viewPagerCache;

    public GuideEditFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideEditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideEditFrameLayout(Context context) {
        super(context);
    }

    /**
     * 初始化
     */
    public void init() {
        initView();
        initDots();
        setPage();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The length of this resource list sets how many image pages are inflated and therefore
        // how many dots appear.
        int[] resouces = new int[1];
        resouces[0] = R.drawable.guide_edit1;

        // 页面图片缓存
        viewPagerCache = new ViewPagerCache(resouces);

        layout_dotView = (LinearLayout) this.findViewById(R.id.flash_edit_page_guide_dot);

        vp_guide = (ViewPager) this.findViewById(R.id.flash_edit_page_guide_vp);

        vp_guide.setOnPageChangeListener(this);

        pageList = this.initPageList();

        // pageList always ends with the blank View, so index 1 is either the second image page or
        // that blank page.
        viewPagerCache.init(pageList.get(0), pageList.get(1));

        // With the single resource here, pageList holds one image page plus the blank one, which
        // gives one dot.
        dotCount = pageList.size() - 1;

    }

    /**
     * 初始化小点
     */
    private void initDots() {
        imgDots = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            ImageView dotView = new ImageView(getContext());

            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.guide_page_selected);
            } else {
                dotView.setBackgroundResource(R.drawable.guide_page_unselected);
            }

            imgDots[i] = dotView;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are in pixels, not dp.
            params.setMargins(7, 0, 7, 0);
            dotView.setLayoutParams(params);

            layout_dotView.addView(dotView);
        }
    }

    private void setPage() {
        vp_guide.setAdapter(new GuideAdapter(pageList, this));
    }

    private List<View> initPageList() {
        return viewPagerCache.getPageList();
    }

    @SuppressLint("FloatMath")
    private Bitmap loadBitmap(int imgResId, ImageView imgPage) {
        Bitmap bitmap = null;
        if (imgPage == null) {
            return bitmap;
        }

        bitmap = BitmapUtil.decodeResource(getResources(), imgResId);
        imgPage.setDrawingCacheEnabled(false);

        float width = this.getResources().getDisplayMetrics().widthPixels;
        float height = this.getResources().getDisplayMetrics().heightPixels;

        Matrix matrix = new Matrix();

        float density = this.getResources().getDisplayMetrics().density;
        // The usable height subtracts an estimated status bar of 25 dp rounded up: density 2 gives
        // 50 px.
        int status_bar_height = (int) FloatMath.ceil(25 * density);
        height = height - status_bar_height;

        if(bitmap != null){
            imgPage.setImageBitmap(bitmap);

            float bitMapHeight = 1f * bitmap.getHeight();
            float bitMapWidth = 1f * bitmap.getWidth();

            // A bitmap that already matches the usable size exactly keeps whatever matrix the
            // ImageView had.
            if (!(bitMapHeight == height && bitMapWidth == width)) {

                // A 480x800 bitmap on a 720x1230 area gives ratios 1.5 and 1.5375; the larger one
                // covers both axes, and x is shifted by (720 - 738) / 2 = -9 to centre the
                // overflow.
                float scale_x = width / bitMapWidth;
                float scale_y = height / bitMapHeight;

                // 取缩放比较大的 ,确定图片填充满手机屏幕
                float resize = 1;
                if (scale_x > scale_y)
                    resize = scale_x;
                else
                    resize = scale_y;

                String phone_model = ApplicationStatus.getInstance().getModel();
                // One device model string gets a further 1.18 factor on top of the cover scale.
                if ("HTC One X".equals(phone_model)) {
                    resize = (float) (resize * 1.18);
                }

                matrix.setScale(resize, resize);
                matrix.postTranslate((width - bitMapWidth * resize) / 2, (height - bitMapHeight * resize) / 2);

                imgPage.setImageMatrix(matrix);
            }
        }

        return bitmap;
    }

    /**
     * 滑动状态改变时调用
     */
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 当前页面滑动时调用
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 新的页面被选中时调用
     */
    public void onPageSelected(final int position) {
        currentPage = position;

        // Any position before the blank page updates the dots and slides the bitmap window;
        // reaching the blank page tears the overlay down.
        if (position != dotCount) {
            for (int i = 0; i < dotCount; i++) {
                if (i == position) {
                    imgDots[i].setBackgroundResource(R.drawable.guide_page_selected);
                } else {
                    imgDots[i].setBackgroundResource(R.drawable.guide_page_unselected);
                }
            }
            viewPagerCache.changePosition(position, pageList);
        } else {
            // Views are detached and hidden first, and the bitmaps are recycled later through
            // ThreadHelper once the pages are gone.
            this.removeAllViews();
            this.setVisibility(View.GONE);
            ThreadHelper.getInstance().post(new Runnable() {
                public void run() {
                    viewPagerCache.clear();
                }
            });
        }
    }

    /**
     * Returns null for a view without that child, such as the blank last page; loadBitmap then
     * returns null without decoding.
     */
    public ImageView getImageView(View view) {
        return (ImageView) view.findViewById(R.id.flash_edit_page_guide_item_iv);
    }

    /**
     * Holds soft references to the bitmaps of the pages before, at and after current, the index it
     * last saw; source lists one drawable resource per image page.
     */
    class ViewPagerCache {
        private SoftReference<Bitmap> previousBitmap;// 前一张
        private SoftReference<Bitmap> currentBitmap;// 当前
        private SoftReference<Bitmap> nextBitmap;// 后一张

        private int capcity;// 容量

        private int current;// 当前index

        private int[] source;

        /**
         * A null array leaves source unset and capcity at 0.
         */
        public ViewPagerCache(int[] source) {
            super();
            if (source != null) {
                this.source = source;
                capcity = source.length;
            }
        }

        public void init(View view_front, View view_bese) {
            // Both views are loaded from source[0]; when a view has no image child, its entry
            // wraps null.
            currentBitmap = new SoftReference<Bitmap>(loadBitmap(source[0], getImageView(view_front)));
            nextBitmap = new SoftReference<Bitmap>(loadBitmap(source[0], getImageView(view_bese)));
        }

        /**
         * 切换时，对当前位置进行设置,注意：必须按顺序调用
         */
        public void changePosition(int position, List<View> viewList) {
            // position may equal capcity, the blank page's index; a jump of several pages still
            // shifts the window by only one, so this must run on every single page change.
            if (position >= 0 && position <= capcity) {
                if (position > current) {

                    // 向后
                    if (position == (capcity - 1)) {
                        // At the last image page there is no following page to preload.
                        loadNext(null, true);

                    } else {

                        // From current 0 to position 1 with three resources, page 2's view is
                        // passed and loadNext reads source[0 + 2].
                        loadNext(viewList.get((position + 1)), false);
                    }

                } else if (position < current) {
                    // 向前

                    if (position == 0) {
                        loadPrevious(null, true);

                    } else {
                        loadPrevious(viewList.get((position - 1)), false);
                    }

                }

                // current is updated only after loading, so loadNext and loadPrevious work from
                // the old index.
                current = position;

            }
        }

        /**
         * 向后移位
         */
        public void loadNext(View view, boolean isTheEndOfList) {
            // The bitmap leaving the window is recycled before the references shift, since nothing
            // points to it afterwards.
            if (previousBitmap != null) {
                Bitmap bitmap = previousBitmap.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            previousBitmap = currentBitmap;
            currentBitmap = nextBitmap;

            if (!isTheEndOfList) {
                try {
                    // current is still the old position here, so current + 2 is the page after the
                    // new one; an out-of-range index lands in the catch and leaves no next bitmap.
                    nextBitmap = new SoftReference<Bitmap>(loadBitmap(source[current + 2], getImageView(view)));
                } catch (Exception e) {
                    nextBitmap = null;
                }
            } else {
                nextBitmap = null;
            }

        }

        /**
         * 向前移位
         */
        public void loadPrevious(View view, boolean isTheFirstOfList) {

            if (nextBitmap != null) {
                Bitmap bitmap = nextBitmap.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            }
            nextBitmap = currentBitmap;
            currentBitmap = previousBitmap;

            if (!isTheFirstOfList) {
                try {
                    // Mirror of loadNext: current - 2 is the page before the new one, and an
                    // out-of-range index leaves no previous bitmap.
                    previousBitmap = new SoftReference<Bitmap>(loadBitmap(source[current - 2], getImageView(view)));
                } catch (Exception e) {
                    previousBitmap = null;
                }
            } else {
                previousBitmap = null;
            }

        }

        /**
         * 获取 全部view
         */
        public List<View> getPageList() {
            List<View> pageList = new ArrayList<View>();
            View view;
            // Inflates one item view per resource, without a parent, then appends a plain View as
            // the blank last page that triggers dismissal.
            for (int i = 0; i < (capcity); i++) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.flash_edit_guide_image_item, null);
                pageList.add(view);
            }
            pageList.add(new View(getContext()));
            return pageList;
        }

        /**
         * Recycles whichever of the three bitmaps are still reachable and not yet recycled; the
         * references themselves are kept.
         */
        public void clear() {

            if (previousBitmap != null) {
                Bitmap bitmap = previousBitmap.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            if (currentBitmap != null) {
                Bitmap bitmap = currentBitmap.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            if (nextBitmap != null) {
                Bitmap bitmap = nextBitmap.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        }
    }

    /**
     * 翻到下一页
     */
    public void next() {
        // From the last image page this moves to the blank page, which onPageSelected turns into
        // closing the overlay.
        vp_guide.setCurrentItem(currentPage + 1);
    }

}
