/*
 * Decodes local image files into downsampled Drawables and caches them in a CacheImages by path.
 * loadImage and loadImageWithLocalFile decode on the calling thread; loadImageAsync and
 * loadImageAsyncById queue the request, and decodeOneImage hands only the head of a queue to
 * ThreadHelper's worker, with mDecoding marking the one decode in flight. The worker caches the
 * result and posts a message to mHandler, which reports it through the matching callback, clears
 * mDecoding and lets decodeNext pop that item and start the next. When one queue empties,
 * decodeNext moves on to the other.
 */
package com.fenrovel.util.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncImageLoader {
    
    private static ILogger log = LoggerFactory.getLogger(AsyncImageLoader.class);
    
    /**
     * Receives results of path-queued requests; d is null when decoding failed or the cached soft
     * reference was already cleared.
     */
    public interface AsyncImageLoaderCallback {
        void loadComplete(Drawable d, String bitmapUrl);
    }
    
    public interface AsyncImageLoaderCallbackById {
        void loadComplete(Drawable d, String bitmapUrl, String id);
    }
    
    /**
     * Message codes for mHandler: COMPLETE after any decode attempt, successful or not; GOON when
     * the file was missing or its existence check threw, so the queue advances with no callback.
     */
    private static final int DECODEONEIMAGECOMPLETE = 3001;
    private static final int DECODEONEIMAGEGOON = 3002;
    
    private CacheImages mImageCache;
    private Context mContext;
    /**
     * Path queue with its head at index 0; an entry stays until its decode reports back and
     * decodeNext removes it.
     */
    private List<String> mDecodeList;
    
    /**
     * Id queue with its head at index 0, and mDecodeListById maps each id to its path; a second
     * request under the same id replaces that path in the map.
     */
    private List<String> mDecodeIdList;
    private HashMap<String, String> mDecodeListById;
    
    private AsyncImageLoaderCallback mCallback = null;
    private AsyncImageLoaderCallbackById mCallbackById = null;
    
    /**
     * Target decode size, read by the worker when it runs, so later changes apply to queued items;
     * 0 on an axis leaves that axis out of the sample-size choice.
     */
    private int mWidth = 96;
    private int mHeight = 96;
    
    /**
     * While true, decodeOneImage starts nothing, which keeps decodes one at a time; the handler
     * resets it when a result arrives.
     */
    private boolean mDecoding = false;
    /**
     * While true, requests are not queued and no decode starts; set through setStopDecode, which
     * does not cancel a decode already on the worker.
     */
    private boolean mStopDecode = false;
    
    /**
     * mHandler is created with the instance, so its Handler binds to the looper of the
     * constructing thread, and callbacks and queue advancement run there.
     */
    public AsyncImageLoader(Context context) {
        mContext = context;
        mImageCache = new CacheImages();
        mDecodeList = new ArrayList<String>();
        mDecodeIdList = new ArrayList<String>();
        mDecodeListById = new HashMap<String, String>();
    }
    
    public void setCallback(AsyncImageLoaderCallback callback) {
        mCallback = callback;
    }
    
    public void setCallbackById(AsyncImageLoaderCallbackById callback) {
        mCallbackById = callback;
    }
    
    /**
     * The current cache is cleared first, recycling its bitmaps, so passing the cache already in
     * use empties it; null installs a fresh empty cache.
     */
    public void setImageCache(CacheImages cache) {
        if (mImageCache != null) {
            mImageCache.clear();
            mImageCache = null;
        }
        if (cache == null) {
            mImageCache = new CacheImages();
        } else {
            mImageCache = cache;
        }
    }
    
    public void setImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
    
    /**
     * A decode already on the worker still posts its message afterward, and the handler then calls
     * decodeNext as usual.
     */
    public void clearImage() {
        mDecoding = false;
        mDecodeList.clear();
        mImageCache.clear();
        
        mDecodeIdList.clear();
        mDecodeListById.clear();
    }
    
    public Drawable loadImage(String url) {
        return loadImage(url, mWidth, mHeight);
    }
    
    /**
     * Decodes on the calling thread only on a cache miss; failed decodes are not cached, so the
     * next call retries.
     */
    private Drawable loadImage(String url, int width, int height) {
        Drawable d = mImageCache.getCachedBitmap(url);
        if (d == null) {
            d = loadImageFromUrl(url, width, height);
            if (d != null) {
                mImageCache.setCachedBitmap(url, d);
            }
        }
        return d;
    }
    
    public Drawable loadImageAsync(String url) {
        return loadImageAsync(url, mWidth, mHeight);
    }
    
    /**
     * Returns null on a miss; the drawable arrives later through the callback. There is no
     * duplicate check, so a url queued twice is decoded twice. The worker uses mWidth/mHeight as
     * they are at decode time. An empty url is not queued, as it would stop the queue at its head.
     */
    private Drawable loadImageAsync(String url, int width, int height) {
        Drawable d = mImageCache.getCachedBitmap(url);
        if ((d == null) && (!mStopDecode) && (!TextUtils.isEmpty(url))) {
            mDecodeList.add(url);
            decodeOneImage(null);
        }
        return d;
    }
    
    public Drawable loadImageAsyncById(String url, String id) {
        return loadImageAsyncById(url, id, mWidth, mHeight);
    }
    
    private Drawable loadImageAsyncById(String url, String id, int width, int height) {
        Drawable d = mImageCache.getCachedBitmap(url);
        if ((d == null) && (!mStopDecode)) {
            mDecodeIdList.add(id);
            mDecodeListById.put(id, url);
            // The id only selects the id queue; decodeOneImage starts that queue's head, which is
            // not necessarily this request.
            decodeOneImage(id);
        }
        return d;
    }
    
    /**
     * Two passes: the first reads only the image bounds, the second decodes pixels at a sample
     * size chosen from them. Returns null when the path is not an existing file or decoding fails.
     */
    private Drawable loadImageFromUrl(String url, int width, int height) {
        Bitmap bitmap = null;
        BitmapDrawable result = null;
        boolean fileExist = false;
        File checkFile = new File(url);
        fileExist = checkFile.exists();
        
        if (fileExist) {
            try {
                
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                InputStream in = FileUtils.getInputStreamFile(url);
                
                bitmap = BitmapUtil.decodeStream(in, null, opts);
                in.close();
                
                // Takes the larger ratio so both sides end at or below the target. Example: a
                // 400x300 image with a 96x96 target gives 400/96 = 4 and 300/96 = 3, so
                // inSampleSize 4 yields 100x75.
                int sampleSize_w = 1;
                int sampleSize_h = 1;
                if (width != 0) {
                    sampleSize_w = opts.outWidth / width;
                }
                if (height != 0) {
                    sampleSize_h = opts.outHeight / height;
                }
                sampleSize_w = (sampleSize_w > sampleSize_h) ? sampleSize_w : sampleSize_h;
                
                opts.inSampleSize = sampleSize_w;
                // The second pass uses RGB_565, 2 bytes per pixel with no alpha, and reopens the
                // stream because the bounds pass consumed it.
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                in = FileUtils.getInputStreamFile(url);
                bitmap = BitmapUtil.decodeStream(in, null, opts);
                in.close();
                
            } catch (FileNotFoundException e) {
                log.error("", e);
            } catch (IOException e) {
                log.error("", e);
            }
            
            if (bitmap != null) {
                // A positive rotation read from the file is applied; if rotating returns null, the
                // result stays null.
                int roateDegree = BitmapUtil.getImageRotateDegree(url);
                if (roateDegree > 0) {
                    Bitmap newBitmap = BitmapUtil.rotateImage(bitmap, roateDegree);
                    if (newBitmap != null) {
                        result = new BitmapDrawable(newBitmap);
                    }
                } else {
                    result = new BitmapDrawable(mContext.getResources(), bitmap);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Same two-pass decode and rotation as loadImageFromUrl, but through PhoneFileUtils and
     * catching any Throwable, including OutOfMemoryError, so every failure logs and returns null.
     * It never touches the cache.
     */
    private Drawable loadImageFromUrlWithLocalFile(String url, int width, int height) {
        InputStream in = null;
        try {
            
            if (PhoneFileUtils.existFile(url)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                in = PhoneFileUtils.readStream(url);
                BitmapUtil.decodeStream(in, null, opts);
                in.close();
                
                int sampleSize_w = 1;
                int sampleSize_h = 1;
                // Ratios are clamped to 1: a 60x40 image with a 96x96 target gives 0 on both axes,
                // becomes 1, and decodes at full size.
                if (width != 0) {
                    sampleSize_w = opts.outWidth / width;
                    if (sampleSize_w < 1) {
                        sampleSize_w = 1;
                    }
                }
                if (height != 0) {
                    sampleSize_h = opts.outHeight / height;
                    if (sampleSize_h < 1) {
                        sampleSize_h = 1;
                    }
                }
                sampleSize_w = (sampleSize_w > sampleSize_h) ? sampleSize_w : sampleSize_h;
                opts.inSampleSize = sampleSize_w;
                
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                in = PhoneFileUtils.readStream(url);
                Bitmap bitmap = BitmapUtil.decodeStream(in, null, opts);
                in.close();
                BitmapDrawable result = null;
                if (bitmap != null) {
                    int roateDegree = BitmapUtil.getImageRotateDegree(url);
                    if (roateDegree > 0) {
                        Bitmap newBitmap = BitmapUtil.rotateImage(bitmap, roateDegree);
                        if (newBitmap != null) {
                            result = new BitmapDrawable(newBitmap);
                        }
                    } else {
                        result = new BitmapDrawable(bitmap);
                    }
                }
                return result;
            }
        } catch (Throwable e) {
            log.error("", e);
            closeQuietly(in);
        }
        
        return null;
    }
    
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
    }
    
    public void setStopDecode(boolean value) {
        mStopDecode = value;
    }
    
    /**
     * A non-empty id selects the id queue, an empty or null id the path queue; beyond that choice
     * the argument is unused. With nothing to start, mDecoding is reset so a later request can
     * start.
     */
    private void decodeOneImage(String id) {
        if ((!mDecoding) && (!mStopDecode)) {
            mDecoding = true;
            if (!TextUtils.isEmpty(id)) {
                if ((mDecodeIdList.size() > 0) && (!TextUtils.isEmpty(mDecodeIdList.get(0)))) {
                    String url = mDecodeListById.get(mDecodeIdList.get(0));
                    String mId = mDecodeIdList.get(0);
                    docodeOneImageDetail(mId, url);
                } else {
                    mDecoding = false;
                }
                
            } else {
                if ((mDecodeList.size() > 0) && (!TextUtils.isEmpty(mDecodeList.get(0)))) {
                    String url = mDecodeList.get(0);
                    docodeOneImageDetail(id, url);
                } else {
                    mDecoding = false;
                }
            }
        } else {
            // Only a stop clears the id queue; a busy call leaves its request queued for
            // decodeNext to reach.
            if (mStopDecode) {
                mDecodeIdList.clear();
            }
        }
    }
    
    /**
     * Drops the finished item from its queue, then decodes the next one.
     */
    private void decodeNext(DecodeImageInfo info) {
        String id = info.m_id;
        if (!TextUtils.isEmpty(id)) {
            mDecodeIdList.remove(id);
        } else {
            mDecodeList.remove(info.m_path);
        }
        // Example: after an id item finishes and the id queue is empty, decodeOneImage(id) leaves
        // mDecoding false, so decodeOneImage(null) turns to the path queue; after a path item with
        // the path queue empty, the id queue's head starts instead.
        decodeOneImage(id);
        if (!mDecoding) {
            if (!TextUtils.isEmpty(id)) {
                decodeOneImage(null);
            } else if (mDecodeIdList.size() > 0) {
                decodeOneImage(mDecodeIdList.get(0));
            }
        }
    }
    
    /**
     * Tells mHandler which item finished; a null m_id marks a path-queue item and steers
     * decodeNext to that queue.
     */
    private class DecodeImageInfo {
        private String m_id;
        private String m_path;
    }
    
    /**
     * The drawable passed to each callback is read back from the cache, so it is null when
     * decoding failed or the soft reference was already cleared.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DECODEONEIMAGECOMPLETE) {
                String id = ((DecodeImageInfo) msg.obj).m_id;
                String url = ((DecodeImageInfo) msg.obj).m_path;
                
                if (!TextUtils.isEmpty(id)) { // 按 Id 回调
                    if (mCallbackById != null) {
                        mCallbackById.loadComplete(mImageCache.getCachedBitmap(url), url, id);
                        if (mStopDecode) {
                            mDecodeList.clear();
                        }
                    }
                } else { // 按路径回调
                    if (mCallback != null) {
                        mCallback.loadComplete(mImageCache.getCachedBitmap(url), url);
                        if (mStopDecode) {
                            mDecodeList.clear();
                        }
                    }
                }
                // Reset before decodeNext, since decodeOneImage starts nothing while it is true.
                mDecoding = false;
                decodeNext((DecodeImageInfo) msg.obj);
                
            } else if (msg.what == DECODEONEIMAGEGOON) {
                mDecoding = false;
                decodeNext((DecodeImageInfo) msg.obj);
            }
        }
    };
    
    /**
     * On the worker, checks that the file exists, decodes id items through
     * loadImageFromUrlWithLocalFile and path items through loadImageFromUrl, caches any drawable,
     * then posts exactly one message back.
     */
    @SuppressLint("HandlerLeak")
    private void docodeOneImageDetail(final String id, final String url) {
        ThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean goon = false;
                try {
                    if (!PhoneFileUtils.existFile(url)) {
                        goon = true;
                    }
                } catch (Exception e) {
                    log.error("", e);
                    goon = true;
                }
                if (goon) {
                    Message msg = mHandler.obtainMessage(DECODEONEIMAGEGOON);
                    DecodeImageInfo imageinfo = new DecodeImageInfo();
                    if (!TextUtils.isEmpty(id)) {
                        imageinfo.m_id = id;
                        imageinfo.m_path = url;
                        msg.obj = imageinfo;
                        // The handler removes the entry on the main thread before reading the
                        // next head. remove(url) drops only the first match.
                    } else {
                        imageinfo.m_id = null;
                        imageinfo.m_path = url;
                        msg.obj = imageinfo;
                    }
                    mHandler.sendMessage(msg);
                } else {
                    Drawable d = null;
                    if (TextUtils.isEmpty(id)) {
                        d = loadImageFromUrl(url, mWidth, mHeight);
                    } else {
                        d = loadImageFromUrlWithLocalFile(url, mWidth, mHeight);
                    }
                    // A failed decode caches nothing, yet COMPLETE is still posted, so the queue
                    // advances and the callback gets null.
                    if (d != null) {
                        mImageCache.setCachedBitmap(url, d);
                    }
                    
                    Message msg = null;
                    DecodeImageInfo imageinfo = new DecodeImageInfo();
                    if (!TextUtils.isEmpty(id)) {
                        imageinfo.m_id = id;
                        imageinfo.m_path = url;
                        msg = mHandler.obtainMessage(DECODEONEIMAGECOMPLETE, imageinfo);
                    } else {
                        imageinfo.m_id = null;
                        imageinfo.m_path = url;
                        msg = mHandler.obtainMessage(DECODEONEIMAGECOMPLETE, imageinfo);
                    }
                    
                    mHandler.sendMessage(msg);
                }
            }
        });
        
    }
    
    /**
     * Synchronous, and neither reads nor writes the cache.
     */
    public Drawable loadImageWithLocalFile(String url) {
        return loadImageFromUrlWithLocalFile(url, mWidth, mHeight);
    }
    
}
