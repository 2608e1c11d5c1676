/*
 * ApplicationCall implementation. initNative binds the Cocos2D engine class on every call, but
 * logs its timing and memory messages only on the first call in the process. initModule does
 * nothing, and both function lists are null.
 */
package com.pelvador.game.race;

import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationCall;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Function;
import com.fenrovel.planting.utils.DebugUtil;
import com.fenrovel.util.function.RenderEngine;
import com.selrorix.wallpaper.render.engine.Cocos2DEngine;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainCall implements ApplicationCall {

	/**
	 * Public and static, so the once-only guard is shared process-wide by every MainCall instance.
	 */
	public static AtomicBoolean appInitialized = new AtomicBoolean(false);
    private ILogger logger = LoggerFactory.getLogger(MainCall.class);

	public void initNative(Context context) {
    	RenderEngine.RenderEngineManager.bindEngine(Cocos2DEngine.class, RenderEngine.ENGINE_COCOS2D);
    	// compareAndSet succeeds only for the first caller that finds false, so repeated or
    	// concurrent calls skip the block while still rebinding the engine.
    	if (appInitialized.compareAndSet(false, true)) {
    		long start = System.currentTimeMillis();
    		logger.debug("PhoneSysEngine.getInstance(context) = " + (System.currentTimeMillis() - start)+ " ms");
    		logger.info("init Native onCreate");
    		DebugUtil.logMemoryInfo("appInitalize load so end.");
    		logger.info("end of FenrovelApplication onCreate");
    		logger.debug("initNative use time:" + (System.currentTimeMillis() - start));
		}
	}

	@Override
	public void initModule(PhoneSystemStatus.PROCESS_TYPE type) {

	}

	@Override
	public Function[] disableFunctions() {
		return null;
	}

	@Override
	public Function[] enableFunctions() {
		return null;
	}

}
