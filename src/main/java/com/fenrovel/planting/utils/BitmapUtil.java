/*
 * Bitmap loading, scaling, rotation and encoding helpers. Most work goes through the createBitmap,
 * decode and createScaledBitmap wrappers at the bottom, which catch every Throwable, including
 * OutOfMemoryError, log it and return null. Callers must therefore check for null instead of
 * catching exceptions. Sized decodes first make a bounds-only pass to read the image dimensions,
 * choose a sample size from them, then decode again in RGB_565. The scale methods recycle the
 * source whenever the returned object differs from it, so the input must not be used afterwards.
 * ETC-compressed files are decoded to RGB bytes and packed into opaque ARGB pixels.
 */
package com.fenrovel.planting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.opengl.ETC1;
import android.opengl.ETC1Util;
import android.opengl.ETC1Util.ETC1Texture;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapUtil {

    private static ILogger log = LoggerFactory.getLogger(BitmapUtil.class);

    /**
     * An IOException from opening or closing the file reaches the caller. Decode failures are
     * logged and give null.
     */
    public static Bitmap decodeBitMap(File src, Rect outPadding,
            BitmapFactory.Options opts) throws IOException {
        FileInputStream fs = new FileInputStream(src);
        try {
            return decodeStream(fs, outPadding, opts);
        } catch (Throwable t) {
            log.error("", t);
        } finally {
            fs.close();
        }
        return null;
    }

    /**
     * Returns null when the stream cannot be opened or decoding fails. Paths that PathUtils.isEtc
     * accepts go through the ETC decoder, and all others go to BitmapFactory. The stream is closed
     * in every case once it is opened.
     */
    public static Bitmap decodeBitMap(String path) {
        try {
            InputStream in = PhoneFileUtils.readStream(path);
            if (in != null) {
                try {
                    if (PathUtils.isEtc(path)) {
                        return loadEtcBitmap(in);
                    } else {
                        return decodeStream(in);
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Throwable e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * Relies on the caller having set inJustDecodeBounds, so decoding only fills outWidth and
     * outHeight and no pixels are allocated. Any failure is logged and leaves those fields unset.
     */
    private static void getBitmapSize(String path, Options opts) {
        if (opts == null || path == null) {
            return;
        }
        InputStream in = null;
        try {
            in = PhoneFileUtils.readStream(path);
            decodeStream(in, null, opts);
        } catch (Throwable t) {
            log.error("", t);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.error("", e);
                }
            }
        }
    }

    /**
     * Opens the path twice, once for the bounds pass and once for the real decode. A non-positive
     * requested size skips sampling and decodes at full resolution.
     */
    public static Bitmap decodeBitMap(String path, int reqWidth, int reqHeight) {
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        getBitmapSize(path, opts);
        if (reqWidth > 0 && reqHeight > 0) {
            int inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
            // calculateInSampleSize can round down to 0, so the result is applied only when it is
            // positive.
            if (inSampleSize > 0)
                opts.inSampleSize = inSampleSize;
        }
        opts.inJustDecodeBounds = false;
        // Every pixel takes two bytes in RGB_565 and the alpha channel is dropped. The purgeable
        // and input-shareable flags let the platform drop and re-decode pixel memory on versions
        // that honour them.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Bitmap bmp = null;
        InputStream in = null;
        try {
            in = PhoneFileUtils.readStream(path);
            if (in != null) {
                try {
                    bmp = decodeStream(in, null, opts);
                } catch (Throwable t) {
                    log.error("", t);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return bmp;
    }

    /**
     * Same two-pass scheme as the path version, but reads a resource id and skips the bounds pass
     * entirely when either requested size is not positive.
     */
    public static Bitmap decodeBitmap(Resources res, int id, int reqWidth,
            int reqHeight) {
        Options opts = new Options();

        if (reqWidth > 0 && reqHeight > 0) {
            opts.inJustDecodeBounds = true;
            decodeResource(res, id, opts);
            int inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
            if (inSampleSize > 0)
                opts.inSampleSize = inSampleSize;
        }

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        try {
            return decodeResource(res, id, opts);
        } catch (Throwable e) {
            log.error("", e);
        }
        return null;
    }

    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Stretches src to exactly maxWidth x maxHeight without keeping its aspect ratio. A matching
     * size returns src itself. If creation fails, the null result differs from src, so src is
     * still recycled and null is returned.
     */
    public static Bitmap scaleBitmap(final Bitmap src, int maxWidth,
            int maxHeight) {
        if (src == null) {
            return null;
        }
        Bitmap dst = null;
        if (maxWidth == src.getWidth() && maxHeight == src.getHeight()) {
            return src;
        } else {
            float scaleWidth = (float) maxWidth / src.getWidth();
            float scaleHeight = (float) maxHeight / src.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            dst = BitmapUtil.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), matrix, false);
            if (src != dst) {
                src.recycle();
            }
            return dst;
        }
    }

    /**
     * Scales by the larger of the two axis ratios so the result fills the target, then crops the
     * other axis evenly from both sides. Example: with 1000x500 scaled to 400x400, the ratios are
     * 0.4 and 0.8, so scale is 0.8 and cutWidth is (int)(400/0.8)=500. Then x=(1000-500)/2=250,
     * and the 500x500 center crop becomes 400x400.
     */
    public static Bitmap scaleBitmapCutByCenter(final Bitmap src,
            int maxWidth, int maxHeight) {
        if (src == null) {
            return null;
        }
        Bitmap dst = null;
        if (maxWidth == src.getWidth() && maxHeight == src.getHeight()) {
            return src;
        } else {
            float scaleWidth = (float) maxWidth / src.getWidth();
            float scaleHeight = (float) maxHeight / src.getHeight();
            boolean isWidthMax = scaleWidth > scaleHeight;
            int x = 0;
            int y = 0;
            int cutWidth = 0;
            int cutHeight = 0;
            float scale = 1.f;
            if (isWidthMax) {
                cutWidth = src.getWidth();
                scale = scaleWidth;
                cutHeight = (int) (maxHeight / scale);
                y = (src.getHeight() - cutHeight) / 2;
            } else {
                cutHeight = src.getHeight();
                scale = scaleHeight;
                cutWidth = (int) (maxWidth / scale);
                x = (src.getWidth() - cutWidth) / 2;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            dst = BitmapUtil.createBitmap(src, x, y, cutWidth, cutHeight,
                    matrix, false);
            if (src != dst) {
                src.recycle();
            }
            return dst;
        }
    }

    /**
     * Same stretch as scaleBitmap but with no null or same-size check, so src must be non-null,
     * and even an identical target size makes a new bitmap and recycles src.
     */
    public static Bitmap scaleAlphaBitmap(Bitmap src, int maxWidth, int maxHeight) {
        float scaleWidth = (float) maxWidth / src.getWidth();
        float scaleHeight = (float) maxHeight / src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap dst = BitmapUtil.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, false);
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }

    /**
     * Decodes a raw resource in RGB_565 with the purgeable flags set. The resource stream is
     * closed in a finally block, and a close failure is only logged.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resId);
        try {
            return decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value of 100 has no effect on the output.
     * Recycling happens after compress, once the bytes are already in the output stream. A null
     * bitmap gives null.
     */
    public static byte[] bmp2ByteArray(Bitmap bmp, boolean needRecycle) {
        byte[] result = null;
        if (bmp != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle) {
                bmp.recycle();
            }
            result = output.toByteArray();
        }
        return result;
    }

    /**
     * Applies only when the image exceeds the limit on either axis, and then divides the shorter
     * side by its limit and rounds. For example, 4000x3000 against 1000x1000 gives
     * round(3000/1000)=3, and 1080x1920 against 540x960 gives round(1080/540)=2. 2000x400 against
     * 1000x1000 gives round(0.4)=0.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int maxWidth, int maxHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) maxHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) maxWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Stretches with filtering to the given size. Unlike scaleBitmap, it leaves bm unrecycled and
     * performs no null check.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return BitmapUtil.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270. Every other value, a
     * missing tag, an empty path or an unreadable file gives 0.
     */
    public static int getImageRotateDegree(String imgPath) {
        int degree = 0;
        if (!TextUtils.isEmpty(imgPath)) {
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(imgPath);
            } catch (IOException e) {
                log.error("", e);
            }
            if (exifInterface != null) {
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

                default:
                    break;
                }
            }
        }
        return degree;
    }

    /**
     * A rotation of 0 returns the same object. The source is recycled only when a rotated bitmap
     * was actually created, so on failure, and for a null bitmap, the input comes back unchanged.
     */
    public static Bitmap rotateImage(Bitmap bitmap, int rotate) {
        if (rotate == 0)
            return bitmap;
        if (bitmap != null) {
            Bitmap resizedBitmap = null;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            resizedBitmap = createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (resizedBitmap != null) {
                bitmap.recycle();
                return resizedBitmap;
            }
        }
        return bitmap;
    }

    private static Bitmap loadEtcBitmap(InputStream in) throws IOException {
        ETC1Texture texture = ETC1Util.createTexture(in);
        int height = texture.getHeight();
        int width = texture.getWidth();

        // Three bytes per pixel (RGB) with rows tightly packed. For example, a 4x2 texture gives a
        // lineLength of 12 and a buffer of 24 bytes.
        int component = 3;
        int lineLength = width * component;
        int length = lineLength * height;
        ByteBuffer buf = ByteBuffer.allocateDirect(length).order(
                ByteOrder.nativeOrder());
        ETC1.decodeImage(texture.getData(), buf, width, height, component,
                lineLength);

        byte[] data = buf.array();
        buf.clear();
        buf = null;
        int size = width * height;
        int r, g, b;
        int[] color = new int[size];
        // Each RGB triple becomes one opaque ARGB int, so bytes 0x10, 0x20 and 0x30 give
        // 0xFF102030.
        for (int x = 0; x < color.length; x++) {
            r = data[3 * x] & 0xFF;
            g = data[3 * x + 1] & 0xFF;
            b = data[3 * x + 2] & 0xFF;
            color[x] = 0xFF000000 | (r << 16 | g << 8 | b);
        }

        Bitmap bitmap = createBitmap(color, width, height,
                Bitmap.Config.ARGB_8888);
        color = null;
        return bitmap;
    }

    /**
     * Each createBitmap, createScaledBitmap and decode wrapper below calls the matching Bitmap or
     * BitmapFactory method. Any Throwable is logged and replaced by a null result, so a failure,
     * including running out of memory, never reaches the caller as an exception.
     */
    public static Bitmap createBitmap(int width, int height, Config config) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap createBitmap(int[] colors, int width, int height,
            Config config) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(colors, width, height, config);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width,
            int height, Matrix m, boolean filter) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width,
            int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, x, y, width, height);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth,
            int dstHeight, boolean filter) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id,
            BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id, opts);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    /**
     * With inJustDecodeBounds set on opts, this returns null by design and only fills the option's
     * out fields, which getBitmapSize relies on.
     */
    public static Bitmap decodeStream(InputStream is, Rect outPadding,
            BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap decodeFile(String pathName, Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }

    public static Bitmap decodeFile(String pathName) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName);
        } catch (Throwable t) {
            log.error("", t);
        }

        return bitmap;
    }
}
