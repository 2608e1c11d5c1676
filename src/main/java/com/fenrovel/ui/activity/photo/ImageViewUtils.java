/*
 * Fits a bitmap drawable into an ImageView so it fills the screen height and sits centred, and
 * renders a view into a screen-sized bitmap. The two fit methods build the same
 * scale-then-translate Matrix from the display metrics and the bitmap's own size. initImageView
 * applies that matrix only in full-screen mode, while initWallpaperTemplate always does. Every
 * other method is static, so the singleton holds no state.
 */
package com.fenrovel.ui.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenrovel.planting.utils.BitmapUtil;

public class ImageViewUtils {
    private static ImageViewUtils mInstance = null;

    /**
     * Lazily creates the single instance on the first call; the instance carries no fields.
     */
    public static ImageViewUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ImageViewUtils();
        }
        return mInstance;
    }

    /**
     * Lays the view out at full display size, then draws it into a screen-sized RGB_565 bitmap. If
     * anything throws, the error is logged and null is returned.
     */
    public static Bitmap loadBitmapFromView(Context context, View v) {
        Bitmap cacheBitmap = null;
        try {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;

            cacheBitmap = BitmapUtil.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(cacheBitmap);
            // Layout must come before draw because it gives the view screen-sized bounds; a view
            // that was never laid out has zero size and draws nothing.
            v.layout(0, 0, width, height);
            v.draw(canvas);

        } catch (Throwable e) {
            Log.e("ImageViewUtils", "loadBitmapFromView failed", e);
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
            }
            cacheBitmap = null;
        }
        return cacheBitmap;
    }

    /**
     * Does nothing when the view or the drawable is null. When isFullScreen is false, only the
     * drawable is set, and the view's existing scale type and matrix stay in place.
     */
    public static void initImageView(Context context, ImageView imageView,
            Drawable imageDrawable, boolean isFullScreen) {
        if (imageView == null || imageDrawable == null) {
            return;
        }
        if (isFullScreen) {
            imageView.setDrawingCacheEnabled(false);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);

            float hbwidth = context.getResources().getDisplayMetrics().widthPixels;
            float hbhigh = context.getResources().getDisplayMetrics().heightPixels;
            Matrix localMatrix = new Matrix();
            // The cast means any drawable other than a BitmapDrawable throws ClassCastException
            // here.
            Bitmap imgBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
            float imgHigh = imgBitmap.getHeight();
            float imgWidth = imgBitmap.getWidth();
            // Scale is chosen from height alone. On a 1080x1920 screen, a 1000x1000 bitmap scales
            // by 1.92 to 1920x1920, and the x translate of (1080-1920)/2 = -420 centres it,
            // cropping both sides.
            float scaleRate = hbhigh / imgHigh;
            localMatrix.setScale(scaleRate, scaleRate);
            localMatrix.postTranslate(((hbwidth - scaleRate * imgWidth) / 2f),
                    (hbhigh - scaleRate * imgHigh) / 2f);
            imageView.setImageMatrix(localMatrix);
        }
        imageView.setImageDrawable(imageDrawable);
    }

    public static void initWallpaperTemplate(Context context,
            ImageView imageView, Drawable imageDrawable) {
        if (imageView == null || imageDrawable == null) {
            return;
        }
        imageView.setDrawingCacheEnabled(false);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        float hbwidth = context.getResources().getDisplayMetrics().widthPixels;
        float hbhigh = context.getResources().getDisplayMetrics().heightPixels;
        Matrix localMatrix = new Matrix();
        Bitmap imgBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
        float imgHigh = imgBitmap.getHeight();
        float imgWidth = imgBitmap.getWidth();
        float scaleRate = hbhigh / imgHigh;
        localMatrix.setScale(scaleRate, scaleRate);
        localMatrix.postTranslate(((hbwidth - scaleRate * imgWidth) / 2f),
                (hbhigh - scaleRate * imgHigh) / 2f);
        imageView.setImageMatrix(localMatrix);
        imageView.setImageDrawable(imageDrawable);
    }
}
