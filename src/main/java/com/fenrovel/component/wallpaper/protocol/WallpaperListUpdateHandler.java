/*
 * Runs server list refreshes for wallpaper tags one at a time on a single background task. update
 * puts a tag at the front of a shared deque. It posts a worker only when the run flag flips from
 * false to true. The worker keeps calling WallpaperProtocolHandler.updateFromServer on the front
 * tag until the deque is empty.
 */
package com.fenrovel.component.wallpaper.protocol;

import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class WallpaperListUpdateHandler {
    private static ILogger log = LoggerFactory.getLogger(WallpaperListUpdateHandler.class);
    private static WallpaperListUpdateHandler handler = null;
    private Deque<String> deque = null;
    private AtomicBoolean run = null;

    private WallpaperListUpdateHandler() {
	this.deque = new LinkedBlockingDeque<String>();
	this.run = new AtomicBoolean(false);
    }

    public static WallpaperListUpdateHandler getHandler() {
	if (null == handler) {
	    handler = new WallpaperListUpdateHandler();
	}
	return handler;
    }

    public void update(final String tag) {
	if (StringUtils.isEmpty(tag)) {
	    return;
	}
	this.deque.addFirst(tag);
	// Tags added while a worker is running are picked up, because the worker rechecks the deque
	// size on each pass.
	if (this.run.compareAndSet(false, true)) {
	    ThreadHelper.getInstance().post(new Runnable() {
		@Override
		public void run() {
		    try {
			WallpaperProtocolHandler handler = WallpaperProtocolHandler.getHandler();
			while (deque.size() > 0) {
			    String tag = deque.peekFirst();
			    int result = handler.updateFromServer(tag);
			    // A result of 0 drops the tag. Any other result leaves it at the front, so the
			    // next call fetches its next page.
			    if (0 == result) {
				// remove drops only the first occurrence, so a tag queued twice is processed
				// again.
				deque.remove(tag);
			    }
			}
		    } catch (Exception e) {
			log.error("", e);
		    } finally {
			// Clearing the flag in finally, even after an exception ends the loop, lets the next
			// update post a new worker.
			run.set(false);
		    }
		}
	    });
	}
    }

}
