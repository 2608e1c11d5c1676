/*
 * Finds image files on external storage and decodes them for display. getImages passes a fixed set
 * of suffixes to getFiles, which lists one directory and can sort and filter by size;
 * getMediaFolder reads the MediaStore image table and collapses its rows into one FolderItemInfo
 * per parent directory. The two loaders decode a path into a BitmapDrawable, recycling the bitmap
 * the caller passes in, and getImageScale picks a zoom factor that fits a bitmap to the screen.
 * Every method is static and keeps no state between calls.
 */
package com.fenrovel.planting.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ImageUtils {

    private static ILogger log = LoggerFactory.getLogger(ImageUtils.class);

    /**
     * True only for the fully mounted state; read-only or absent storage returns false.
     */
    public static boolean getSdCardStates() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    // 图片后缀列表
    public static List<String> getImages(String path) {
        // Suffixes are lower case with the leading dot, the form getFileSuffixName produces, so
        // "a.JPG" matches ".jpg"; the call asks for no sorting and no size floor.
        Set<String> list = new HashSet<String>();
        list.add(".png");
        list.add(".jpg");
        list.add(".jpeg");
        list.add(".gif");
        list.add(".bmp");
        return getFiles(path, list, false, 0);
    }

    /**
     * Returns null when path is empty or listFiles returns null (path not a directory or
     * unreadable), otherwise a possibly empty list of absolute paths. fileMinSize is in bytes and
     * applies only when above 0.
     */
    public static List<String> getFiles(String path, final Set<String> suffixList, boolean isSort,
            int fileMinSize) {
        ArrayList<String> resultsList = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);

            // 此处是匿名内部类
            File[] files = file.listFiles(new FilenameFilter() {

                // 将文件名称带入
                @Override
                public boolean accept(File dir, String filename) {
                    boolean result = true;
                    // An empty suffix set accepts every entry, directories included, since the
                    // filter sees only names.
                    if (!suffixList.isEmpty()) {
                        String suffix = getFileSuffixName(filename);
                        result = suffixList.contains(suffix);
                    }
                    return result;

                }

                private String getFileSuffixName(String filename) {
                    String suffix = "";
                    if (!StringUtils.isEmpty(filename)) {
                        // Takes the text from the last dot on, lower-cased: "a.tar.GZ" gives
                        // ".gz", while a name with no dot is rejected by any set of dotted
                        // suffixes.
                        int pos = filename.toLowerCase(Locale.CHINA).lastIndexOf(".");
                        if (pos != -1) {
                            suffix = filename.toLowerCase(Locale.CHINA).substring(pos);
                        }
                    }
                    return suffix;
                }
            });
            if (files != null) {
                // Arrays.asList wraps the array, so the sort below reorders it in place.
                List<File> imgFiles = Arrays.asList(files);
                if (isSort) {
                    Collections.sort(imgFiles, new Comparator<File>() {
                        public int compare(File file, File newFile) {
                            // Newest first: with file at 2000 ms and newFile at 1000 ms, diff is
                            // -1000 and -1 puts file ahead; reducing the long difference to its
                            // sign avoids the overflow a cast to int could cause.
                            long diff = newFile.lastModified() - file.lastModified();
                            if (diff > 0)
                                return 1;
                            else if (diff == 0)
                                return 0;
                            else
                                return -1;
                        }
                    });
                }

                resultsList = new ArrayList<String>();
                for (int i = 0; i < imgFiles.size(); i++) {
                    File fi = imgFiles.get(i);
                    if (fileMinSize <= 0) {
                        resultsList.add(fi.getAbsolutePath());
                    } else {
                        // With fileMinSize 1024, a 500-byte file is skipped and a 2048-byte one is
                        // kept.
                        if (fi.length() < fileMinSize) {
                            continue;
                        }
                        resultsList.add(fi.getAbsolutePath());
                    }
                }
            }
        }
        return resultsList;
    }

    public static List<FolderItemInfo> getMediaFolder(Context activity) {
        return getMediaFolder(activity, true);
    }

    /**
     * Returns null if the query throws, and an empty list if the cursor has no rows or is null,
     * because a null cursor fails inside the try after the list already exists. Each parent
     * directory appears once, with the first image the cursor yields for it as the thumbnail.
     */
    public static List<FolderItemInfo> getMediaFolder(Context activity, boolean sort) {
        ArrayList<FolderItemInfo> resultsList = null;
        Cursor cskel = null;
        int intFLID;
        // 查找图片的列 _data字段
        String arrColumn[] = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        try {
            cskel = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrColumn, null, null, null);
            resultsList = new ArrayList<FolderItemInfo>();
            // The Bundle serves as a seen-set keyed by folder path; only its keys are ever
            // checked.
            Bundle bundle = new Bundle();
            if (cskel.moveToFirst()) {
                intFLID = cskel.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketDisplayNameIndex = cskel
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                do {
                    String path = cskel.getString(intFLID);
                    String name = cskel.getString(bucketDisplayNameIndex);
                    // Skips paths with no slash (-1) or only a leading one (0), since either
                    // leaves no folder text; a null DATA value throws here, and the catch then
                    // returns the unsorted folders gathered so far.
                    int index = path.lastIndexOf("/");
                    if (index < 1) {
                        continue;
                    }
                    String folderPath = path.substring(0, index);
                    // A repeated folder keeps its first row, so later images never replace its
                    // thumbnail.
                    if (bundle.containsKey(folderPath)) {
                        continue;
                    } else {
                        bundle.putString(folderPath, path);
                    }
                    FolderItemInfo mFolderItemInfo = new FolderItemInfo();
                    mFolderItemInfo.setFolderName(name);
                    mFolderItemInfo.setFolderPath(folderPath);
                    mFolderItemInfo.setFolderThumbnailPath(path);
                    resultsList.add(mFolderItemInfo);
                } while (cskel.moveToNext());
                // Sorting happens only inside the non-empty branch, by each directory's
                // last-modified time, newest first: a newer lhs gives a positive diff and -1 puts
                // it ahead. Each comparison reads the file system, and a missing directory reports
                // 0, so it sorts last.
                if (sort) {
                    Collections.sort(resultsList, new Comparator<FolderItemInfo>() {

                        @Override
                        public int compare(FolderItemInfo lhs, FolderItemInfo rhs) {
                            String lpath = lhs.getFolderPath();
                            String rpath = rhs.getFolderPath();
                            File lfile = new File(lpath);
                            File rfile = new File(rpath);
                            long diff = lfile.lastModified() - rfile.lastModified();
                            if (diff > 0) {
                                return -1;
                            } else if (0 == diff) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (cskel != null) {
                cskel.close();
            }
        }

        return resultsList;
    }

    /**
     * The passed bitmap is recycled before anything else, even when loading then fails, so the
     * caller must drop it. The file is decoded at full size with default options; a null stream or
     * any exception gives null.
     */
    public static Drawable loadImageFromSdCard(Context context, Bitmap bitmap, String name) {
        BitmapUtil.recycleBitmap(bitmap);
        Drawable d = null;
        try {
            InputStream is = PhoneFileUtils.readStream(name);
            if (is != null) {
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    Bitmap inBitmap = BitmapUtil.decodeStream(is, null, opt);
                    d = new BitmapDrawable(context.getResources(), inBitmap);
                } finally {
                    // The stream is closed whether or not decoding succeeds.
                    is.close();
                }
            }
        } catch (Exception ex) {
            log.error("", ex);
        }
        return d;
    }

    /**
     * Returns null and leaves the passed bitmap untouched when the file is missing; otherwise
     * recycles that bitmap, decodes a downsampled copy and rotates it by the degree BitmapUtil
     * reports.
     */
    public static Drawable loadPhotoFromSdCard(Context context, String name, Bitmap bitmap) {
        Drawable d = null;
        File file = new File(name);
        if (file.exists()) {

            BitmapUtil.recycleBitmap(bitmap);
            bitmap = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass reads only the dimensions into outWidth and outHeight, without
                // allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapUtil.decodeBitMap(file, null, opts);

                // Compares the longer screen side with the longer image side using integer
                // division: a 6000x4000 image on a 1080x2340 screen gives 6000 / 2340 = 2.
                int sampleScreen = context.getResources().getDisplayMetrics().widthPixels;
                if (sampleScreen < context.getResources().getDisplayMetrics().heightPixels) {
                    sampleScreen = context.getResources().getDisplayMetrics().heightPixels;
                }
                int sampleImage = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
                int sample = sampleImage / sampleScreen;
                log.debug("samples, sampleImage:" + sampleImage + ", sampleScreen:" + sampleScreen
                        + ", sample: " + sample);
                // 小图不放大
                if (sample < 1) {
                    sample = 1;
                }
                log.debug("image decode options.inSampleSize:" + sample);
                opts.inSampleSize = sample;
                opts.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel instead of four and drops alpha, so transparent
                // images lose their transparency.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;

                bitmap = BitmapUtil.decodeBitMap(file, null, opts);
            } catch (FileNotFoundException e) {
                log.error("", e);
            } catch (IOException e) {
                log.error("", e);
            }

            if (bitmap != null) {
                int degree = BitmapUtil.getImageRotateDegree(name);
                if (degree != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(degree);
                    float[] mValue = new float[9];
                    m.getValues(mValue);

                    Bitmap bmp = null;
                    try {
                        // On success the unrotated bitmap is recycled and replaced; if creation
                        // throws, for example by running out of memory, the unrotated bitmap is
                        // kept and still shown.
                        bmp = BitmapUtil.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), m, true);
                        if (bmp != null) {
                            bitmap.recycle();
                            bitmap = bmp;
                        }
                    } catch (Throwable e) {
                        e.getStackTrace();
                    }
                }
                d = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return d;
    }

    /**
     * Returns 1.0 for a null bitmap. Margins of 20 px across and 60 px down are reserved: a bitmap
     * too wide or too tall is shrunk to fit, using the smaller factor when both sides overflow;
     * one that fits is enlarged until its longer side reaches three quarters of that screen side,
     * capped by the margin on the other side. A square bitmap takes the width branch.
     */
    public static float getImageScale(Context context, Bitmap mBitmap) {
        float scale = 1.0f;

        if (mBitmap != null) {
            int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
            if (mBitmap.getWidth() > mScreenWidth && mBitmap.getHeight() <= mScreenHeight) {
                // Screen 1080x1920 with a 2000x1000 bitmap: only the width overflows, so scale is
                // 1060 / 2000 = 0.53.
                scale = (float) (mScreenWidth - 20) / (float) mBitmap.getWidth();
            } else if (mBitmap.getHeight() > mScreenHeight && mBitmap.getWidth() <= mScreenWidth) {
                scale = (float) (mScreenHeight - 60) / (float) mBitmap.getHeight();
            } else if (mBitmap.getWidth() > mScreenWidth && mBitmap.getHeight() > mScreenHeight) {
                float scaleWidth = (float) (mScreenWidth - 20) / (float) mBitmap.getWidth();
                float scaleHeight = (float) (mScreenHeight - 60) / (float) mBitmap.getHeight();
                if (scaleWidth < scaleHeight) {
                    scale = scaleWidth;
                } else {
                    scale = scaleHeight;
                }
            } else if (mBitmap.getHeight() > mBitmap.getWidth()) {
                // Integer arithmetic: 1920 * 3 / 4 = 1440, so a 300x600 bitmap gets 1440 / 600 =
                // 2.4, and its scaled width 720 stays under 1060, keeping 2.4.
                if (mBitmap.getHeight() < mScreenHeight * 3 / 4) {
                    scale = (float) (mScreenHeight * 3 / 4) / (float) mBitmap.getHeight();
                    float imgWidth = (float) mBitmap.getWidth() * scale;
                    if (imgWidth > (float) (mScreenWidth - 20))
                        scale = (float) (mScreenWidth - 20) / (float) mBitmap.getWidth();
                }
            } else {
                if (mBitmap.getWidth() < mScreenWidth * 3 / 4) {
                    scale = (float) (mScreenWidth * 3 / 4) / (float) mBitmap.getWidth();
                    float imgHeight = (float) mBitmap.getHeight() * scale;
                    if (imgHeight > (float) (mScreenHeight - 60))
                        scale = (float) (mScreenHeight - 60) / (float) mBitmap.getHeight();
                }
            }

            // Rounds to two decimals: 0.5312 becomes 53.12, then 53, then 0.53.
            scale = (float) (Math.round(scale * 100.0f)) / 100.0f;

        }
        return scale;
    }
}
