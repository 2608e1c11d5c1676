/*
 * Holds push settings in the "push_message" set: an enable flag, a fetch interval with a lower
 * bound, and the last record time. The interval default is fixed when the instance is built and
 * depends on the active product.
 */
package com.fenrovel.component.perference;

import com.fenrovel.component.Product;

public class PushMessagePerference extends KeyValuePreferences {
    /**
     * Default interval in ms, 4 h = 14,400,000, used by getFrequency when nothing is stored.
     */
    private long frequency = 4 * 60 * 60 * 1000;
    /**
     * 1 h = 3,600,000 ms; setFrequency refuses anything shorter.
     */
    public static final long MIN_FREQUENCY = 60 * 60 * 1000;
    private static final String PUSH_ENABLE = "push_enable";
    private static final String FREQUENCY_KEY = "get_push_frequency";
    private static final String TIME_KEY = "get_push_time";

    public PushMessagePerference() {
        super("push_message", true);
        // For the listed products the default becomes 30 days. The 30L makes the product a long;
        // in int arithmetic 2,592,000,000 would exceed Integer.MAX_VALUE and overflow.
        if(Product.lenovo.isEnable() || Product.vivo.isEnable() || Product.gionee.isEnable()||Product.huawei.isEnable() || Product.coco.isEnable()){
        	frequency = 30L * 24 * 60 * 60 * 1000;
        }
    }
    
    public static PushMessagePerference getInstance(){
        return getInstance(PushMessagePerference.class);
    }

    public void setEnable(boolean enable) {
        this.putBoolean(PUSH_ENABLE, enable);
    }

    public long getFrequency() {
        return getLong(FREQUENCY_KEY, frequency);
    }

    public boolean setFrequency(long frequency) {
        boolean result = false;
        // A value below one hour is not stored and the call returns false, so getFrequency keeps
        // its previous value.
        if (MIN_FREQUENCY <= frequency) {
            putLong(FREQUENCY_KEY, frequency);
            result = true;
        }

        return result;
    }

    public long getLastRecordTime() {
        return getLong(TIME_KEY, 0);
    }

    public void setLastRecordTime(long time) {
        putLong(TIME_KEY, time);
    }

}
