/*
 * Relays the hooks of a SelrorixAsyncTask to a Callback: onPreExecute calls onPrepare,
 * doInBackground calls onStart and onPostExecute calls onFinish, each skipped while no callback is
 * set. The background step loads nothing itself and always returns null, so any work is what the
 * callback's onStart does.
 */
package com.fenrovel.util.imageloader;

import com.fenrovel.planting.utils.SelrorixAsyncTask;

public class AsyncDataLoader extends SelrorixAsyncTask<Void, Long, Object> {
    
    /**
     * Read when each hook runs, so a callback replaced through setCallback before a hook fires is
     * the one notified.
     */
    private Callback mCallback;
    
    public AsyncDataLoader (Callback callback) {
        setCallback(callback);
    }
    
    @Override
    protected Object doInBackground(Void... params) {
        if (mCallback != null) {
            mCallback.onStart();
        }
        
        return null;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        if (mCallback != null) {
            mCallback.onPrepare();
        }
    }
    
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
    
    public interface Callback {
        /**
         * 数据加载之前
         */
        public void onPrepare();
        
        /**
         * 数据加载中
         */
        public void onStart();
        
        /**
         * 数据加载完毕
         */
        public void onFinish();
    }
}
