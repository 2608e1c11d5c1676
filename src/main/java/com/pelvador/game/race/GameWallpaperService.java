/*
 * Live wallpaper that renders with the Cocos2D engine. onCreate binds the engine class to its ID
 * and makes it current. The single mRenderEngine is shared by every Engine that onCreateEngine
 * returns. When an engine's surface appears, it creates the surface, sizes the canvas to the full
 * screen, places it at the origin, connects an empty render target and starts playing, and it
 * releases the surface when it is destroyed.
 */
package com.pelvador.game.race;

import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.util.function.RenderEngine;
import com.selrorix.wallpaper.render.engine.Cocos2DEngine;

public class GameWallpaperService extends WallpaperService {

	private RenderEngine mRenderEngine;
	private ILogger log = null;


	@Override
	public Engine onCreateEngine() {
		return new Engine() {
			@Override
			public void onSurfaceCreated(SurfaceHolder holder) {
				super.onSurfaceCreated(holder);
				log.debug("GameWallpaperService onSurfaceCreated");
				mRenderEngine.createSurface(holder);

				// The canvas always uses the screen pixels from ApplicationStatus, and
				// onSurfaceChanged ignores later size changes.
				mRenderEngine.initCanvas(new Rect(0, 0,ApplicationStatus.getInstance().getWidthPixels(), ApplicationStatus.getInstance().getHeightPixels()));
				mRenderEngine.setPosition(0, 0);
				mRenderEngine.connectRenderTarget(new RenderEngine.RenderTarget(null,null));
				mRenderEngine.play();
			}

			@Override
			public void onSurfaceDestroyed(SurfaceHolder holder) {
				mRenderEngine.destroySurface(holder);
			}

			@Override
			public void onSurfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		};
	}

	@Override
	public void onCreate() {
		log = LoggerFactory.getLogger(GameWallpaperService.class);
		// The class is bound to ENGINE_COCOS2D before that ID is selected as current on the next
		// line.
		RenderEngine.RenderEngineManager.bindEngine(Cocos2DEngine.class, RenderEngine.ENGINE_COCOS2D);
		mRenderEngine = RenderEngine.RenderEngineManager.setCurrentEngine(RenderEngine.ENGINE_COCOS2D, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
