/*
 * Supplies the Android context that FlashView checks before it force-kills the process.
 */
package com.fenrovel.ui.flash;

import android.content.Context;

public interface IFlashViewObserver {
    public Context getContext();
}
