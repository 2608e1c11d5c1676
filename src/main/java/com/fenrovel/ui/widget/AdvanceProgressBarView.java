/*
 * Draws a horizontal download progress bar by hand: a background strip, a bar that grows with
 * progress, and a locomotive image riding at the bar's leading edge, with a separate pause image
 * swapped in by pause() and resume(). onDraw recomputes every rectangle on each frame and hands
 * them to the two inner drawables through measureBounds. It then lets ProgressBar.onDraw paint the
 * current progress drawable, whose draw methods read those rectangles. Progress is treated as a
 * percentage from 0 to 100, and until pause() or resume() picks a drawable the bar rectangle is
 * not recomputed.
 */
package com.fenrovel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.BitmapUtil;
import com.selrorix.R;

public class AdvanceProgressBarView extends ProgressBar {
    private static ILogger log = LoggerFactory.getLogger(AdvanceProgressBarView.class);

    private Bitmap mLongBarBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mLocomotiveBitmap;
    private Bitmap mPauseBitmap;
    private Rect mBackgroundDstRect = new Rect();
    private Rect mProgressBarDstRect = new Rect();
    private Rect mLocomotiveDstRect = new Rect();
    private BitmapDrawable mBackgroundDrawable;
    private LongBarDrawable mLongBarDrawable;
    private LayerDrawable mDownloadingDrawable;
    private BitmapDrawable mPauseDrawable;
    private LocomotiveDrawable mLocomotiveDrawable;
    private Drawable mCurrentDrawable;
    private static final Rect ZERO_RECT = new Rect();
    /**
     * Extra pixels the locomotive may reach past the bar's end; onDraw shortens the background by
     * this much and LocomotiveDrawable moves its right edge out by it.
     */
    private int locomotiveBackPix = 0;

    public AdvanceProgressBarView(Context context) {
        super(context);
        init();
    }

    public AdvanceProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvanceProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Decodes the four bitmaps and builds the drawables once per instance; the downloading state
     * stacks the growing bar under the locomotive in one LayerDrawable, and the locomotive width
     * is fixed from its bitmap so measureBounds has a width to subtract.
     */
    public void init() {

        mPauseBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.download_progress_inner_pause);
        mBackgroundBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.progressbar_background);
        mLongBarBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.download_progress_inner);
        mLocomotiveBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.download_progress_locomotive);

        mLongBarDrawable = new LongBarDrawable(mLongBarBitmap);
        mLocomotiveDrawable = new LocomotiveDrawable(mLocomotiveBitmap);
        Drawable[] layers = { mLongBarDrawable, mLocomotiveDrawable };
        mDownloadingDrawable = new LayerDrawable(layers);
        mPauseDrawable = new BitmapDrawable(getResources(), mPauseBitmap);
        mBackgroundDrawable = new BitmapDrawable(getResources(), mBackgroundBitmap);
        mLocomotiveDrawable.setWidth(mLocomotiveBitmap.getWidth());
        setIndeterminate(false);
    }

    public void setLocomotiveBackPix(int locomotiveBackPix) {
        this.locomotiveBackPix = locomotiveBackPix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int lr = getMeasuredHeight();
        int cr = getMeasuredWidth();
        int maxHeight = lr - paddingTop - paddingBottom;
        int maxWidth = cr - getPaddingLeft() - getPaddingRight();

        int bgHeight = (int) getResources().getDimension(R.dimen.item_progress_bar_background_height);
        float left = getResources().getDimension(R.dimen.item_progress_bar_background_margin);
        // Centres the background strip vertically; the subtraction is integer division before the
        // float conversion, so maxHeight 41 and bgHeight 20 give top 10 and bottom 31.
        float top = (maxHeight - bgHeight) / 2;
        // The right edge leaves the margin plus locomotiveBackPix free: maxWidth 300, margin 10
        // and back 20 give a strip from 10 to 270.
        float right = maxWidth - left - locomotiveBackPix;
        float bottom = maxHeight - top;
        mBackgroundDstRect.set((int) left, (int) top, (int) right, (int) bottom);
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(mBackgroundDstRect);
            mBackgroundDrawable.draw(canvas);
        }

        int mCurrentProgress = getProgress();
        if (mCurrentDrawable != null) {
            mProgressBarDstRect.set(mBackgroundDstRect);
            int progrsswidth = mProgressBarDstRect.right - mProgressBarDstRect.left;
            // Scales the width against 100 rather than getMax(); with the strip 10..270 and
            // progress 50 the bar ends at 10 + 260 * 50 / 100 = 140.
            int progrssRight = mProgressBarDstRect.left + progrsswidth * mCurrentProgress / 100;
            mProgressBarDstRect.right = progrssRight;
            if (mCurrentDrawable == mPauseDrawable) {
                mProgressBarDstRect.top = (int) top;
                mProgressBarDstRect.bottom = (int) bottom;
            }
            mCurrentDrawable.setBounds(mProgressBarDstRect);
            // If the base ProgressBar does not yet recognise this drawable as its own, it is
            // installed as the progress drawable so that super.onDraw paints it.
            if (!verifyDrawable(mCurrentDrawable)) {
                log.verbose("setProgressDrawable()");
                setProgressDrawable(mCurrentDrawable);
            }
        }

        // LongBarDrawable keeps this very Rect object, not a copy, so it always sees the latest
        // bar rectangle.
        mLongBarDrawable.measureBounds(mProgressBarDstRect);
        mLocomotiveDstRect.set(mProgressBarDstRect);
        // The locomotive takes the bar's horizontal span but the full content height, so it can
        // stand taller than the strip.
        mLocomotiveDstRect.top = 0;
        mLocomotiveDstRect.bottom = maxHeight;
        // Outside 1..100 the shared ZERO_RECT is passed, which LocomotiveDrawable recognises by
        // identity and then skips drawing.
        if (mCurrentProgress < 1 || mCurrentProgress > 100) {
            mLocomotiveDrawable.measureBounds(ZERO_RECT, locomotiveBackPix);
        } else {
            mLocomotiveDrawable.measureBounds(mLocomotiveDstRect, locomotiveBackPix);
        }
        // Must come last: it draws the progress drawable, whose layers read the rectangles set
        // above.
        super.onDraw(canvas);
    }

    /**
     * Returns false and changes nothing when already paused; otherwise it swaps in the pause
     * image, which onDraw stretches over the bar rectangle.
     */
    public boolean pause() {
        if (mCurrentDrawable == mPauseDrawable) {
            return false;
        }
        mCurrentDrawable = mPauseDrawable;
        super.setProgressDrawable(mCurrentDrawable);
        return true;
    }

    /**
     * Switches back to the bar-plus-locomotive layers every time, with no already-in-state check
     * as pause() has.
     */
    public void resume() {
        mCurrentDrawable = mDownloadingDrawable;
        super.setProgressDrawable(mCurrentDrawable);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Forces a redraw so the rectangles recomputed in onDraw follow the new value.
        invalidate();
        super.setProgress(progress);
    }

    /**
     * Bitmap drawable that, right before each draw, takes its bounds from the last rectangle given
     * to measureBounds, overriding whatever bounds the enclosing LayerDrawable assigned.
     */
    class LongBarDrawable extends BitmapDrawable {

        private Rect r = new Rect();

        public void measureBounds(Rect r) {
            this.r = r;
        }

        @Override
        public void draw(Canvas canvas) {
            this.setBounds(r);
            super.draw(canvas);
        }

        public LongBarDrawable(Bitmap mLongBarBitmap) {
            super(getResources(), mLongBarBitmap);
        }

    }

    /**
     * Draws the locomotive image ending at the bar's right edge plus the back offset; isDraw gates
     * drawing so nothing shows at zero or out-of-range progress.
     */
    class LocomotiveDrawable extends BitmapDrawable {
        private boolean isDraw = false;
        private Rect src = new Rect();
        private Rect r = new Rect();
        private int width;

        public LocomotiveDrawable(Bitmap mLocomotiveBitmap) {
            super(getResources(), mLocomotiveBitmap);
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public void draw(Canvas canvas) {
            if (isDraw) {
                src.left = 0;
                src.top = 0;
                src.right = this.getBitmap().getWidth();
                src.bottom = this.getBitmap().getHeight();
                int realWith = src.width();
                int showWidth = r.width();
                // When the target is narrower than the bitmap, only the bitmap's rightmost part is
                // drawn, so its front stays visible instead of the whole image being squashed.
                if (realWith > showWidth) {
                    src.left = src.right - showWidth;
                }
                canvas.drawBitmap(this.getBitmap(), src, r, this.getPaint());
            }
        }

        public void measureBounds(Rect r, int locomotiveBack) {
            if (r != ZERO_RECT) {
                isDraw = true;
            } else {
                isDraw = false;
            }
            this.r.right = r.right + locomotiveBack;
            // A width of 0 (never set) falls back to the bitmap's own width.
            int locomotiveBitmapWidth = width > 0 ? width : this.getBitmap().getWidth();
            // With the bar ending at 140, back 20 and a 40 px image, the locomotive spans
            // 120..160; near the start its left edge is clamped to 0.
            this.r.left = r.right + locomotiveBack - locomotiveBitmapWidth;
            if (this.r.left < 0) {
                this.r.left = 0;
            }
            this.r.top = r.top;
            this.r.bottom = r.bottom;
        }
    }
}
