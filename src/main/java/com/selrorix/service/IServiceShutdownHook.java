/*
 * Declares a single callback, shutdown, which receives an Android Context.
 */
package com.selrorix.service;

import android.content.Context;

public interface IServiceShutdownHook {

    void shutdown(Context context);
}
