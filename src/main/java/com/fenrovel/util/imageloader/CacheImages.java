/*
 * Keeps decoded drawables under soft references keyed by path, plus an independent list of picked
 * paths. The drawable map is created on the first put and dropped by clear, which recycles each
 * bitmap still reachable. The garbage collector may also clear entries, so a key present in the
 * map can still read back as null. getInstance lazily creates one shared instance, while
 * AsyncImageLoader may build its own.
 */
package com.fenrovel.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheImages {
    
    private static CacheImages mInstance = null;

    private Map<String, SoftReference<Drawable>> mCacheImage;
    private List<String> mPickedImages;

    public static CacheImages getInstance() {
        if (mInstance == null) {
            mInstance = new CacheImages();
        }
        return mInstance;
    }

    /**
     * Empty paths and null drawables are ignored; a repeated path replaces the earlier reference
     * without recycling its bitmap.
     */
    void setCachedBitmap(String url, Drawable d) {
        if ((TextUtils.isEmpty(url)) || (d == null)) {
            return;
        }
        if (mCacheImage == null) {
            mCacheImage = new ConcurrentHashMap<String, SoftReference<Drawable>>();
        }
        mCacheImage.put(url, new SoftReference<Drawable>(d));
    }

    /**
     * A null url is harmless only while the map is missing or empty; otherwise
     * ConcurrentHashMap.containsKey(null) throws NullPointerException.
     */
    Drawable getCachedBitmap(String url) {
        Drawable d = null;

        if ((mCacheImage == null) || (mCacheImage.size() == 0) || (!mCacheImage.containsKey(url))) {
            return d;
        }
        SoftReference<Drawable> sr = mCacheImage.get(url);
        if (sr != null) {
            d = sr.get();
        }
        return d;
    }

    /**
     * Returns the live list, or null before the first add.
     */
    public List<String> getPikcedImages() {
        return mPickedImages;
    }

    public int getPickedImageCount() {
        return (mPickedImages != null) ? mPickedImages.size() : 0;
    }

    /**
     * Duplicates are kept, and removePickedImage drops one occurrence per call.
     */
    public void addPickedImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mPickedImages == null) {
            mPickedImages = new ArrayList<String>();
        }
        mPickedImages.add(url);
    }

    public void removePickedImage(String item) {
        if ((mPickedImages == null) || (item == null)) {
            return;
        }
        mPickedImages.remove(item);
    }

    public void clearPickedImages() {
        if (mPickedImages != null) {
            mPickedImages.clear();
        }
    }

    public boolean isImagePicked(String url) {
        if ((TextUtils.isEmpty(url)) || (mPickedImages == null) || (mPickedImages.size() < 1)) {
            return false;
        } else {
            return mPickedImages.contains(url);
        }
    }

    /**
     * Each cached drawable must be a BitmapDrawable for the cast below. Recycled bitmaps can no
     * longer be drawn, so views still showing them must get new drawables.
     */
    public void clear() {
        if (mCacheImage != null) {
            Collection<SoftReference<Drawable>> softDrawable = mCacheImage.values();
            if (softDrawable != null) {
                for (SoftReference<Drawable> sr : softDrawable) {
                    if (sr != null) {
                        Drawable d = sr.get();
                        if (d != null) {
                            Bitmap bm = ((BitmapDrawable) d).getBitmap();
                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }
                        }
                    }
                }
            }
            mCacheImage.clear();
            mCacheImage = null;
        }
    }
    
    /**
     * Removes and recycles a single entry; unlike clear, the map itself is kept.
     */
    public void clearImage(String url) {
        if ((TextUtils.isEmpty(url)) || (mCacheImage == null)) {
            return;
        }
        SoftReference<Drawable> sr = mCacheImage.remove(url);
        if(sr != null){
            Drawable d = sr.get();
            if (d != null) {
                Bitmap bm = ((BitmapDrawable) d).getBitmap();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } 
    }

    public int getImageCacheCount() {
        return mCacheImage != null ? mCacheImage.size() : 0;
    }

}
