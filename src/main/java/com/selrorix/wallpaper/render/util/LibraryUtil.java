/*
 * Loads the native libraries for a given type in a fixed order through the shared load handler
 * provider. For the 2D set, the engine is initialized partway through loading and the debug flag
 * is set at the end. It returns whether the type was recognized.
 */
package com.selrorix.wallpaper.render.util;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Function;
import com.fenrovel.component.LibsoLoadHandler;
import com.fenrovel.component.Product;
import com.selrorix.wallpaper.render.jni.Java2CFacade;

public class LibraryUtil {
	public static boolean loadLibrary(LibsoLoadHandler.SoType soType) {
		// The result stays true for both known types; only an unrecognized type logs an error and
		// returns false.
		boolean load = true;
		switch (soType) {
		case so_2d:
				LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
						"selrorix_openglutil");
				// initEngine runs right after selrorix_openglutil loads, before the remaining 2D
				// libraries.
				Java2CFacade.initEngine(ApplicationStatus.getContext());
				// With the sprint product enabled, ffmpeg and sdl are skipped and the remaining
				// libraries still load in the same order.
				if (!Product.sprint.isEnable()) {
					LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
							"selrorix_ffmpeg");
					LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
							"selrorix_sdl");
				}
				LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
						"selrorix_jpeg");
				LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
						"selrorix_png");
				LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
						"selrorix_AESCipher");
				LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
						"selrorix_render2");
				LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_2d,
						"selrorix_render");
				// The debug flag follows whether the log function is enabled and is sent only
				// after all 2D libraries are loaded.
				Java2CFacade.setIsDebug(Function.log.isEnable());
		
			break;
		case so_3d:
			// The 3D set loads audio before tiny3d and calls no facade methods.
			LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_3d, "audio");
			LibsoLoadHandler.getProvider().loadLibrary(LibsoLoadHandler.SoType.so_3d, "tiny3d");
			break;
		default:
			LoggerFactory.getLogger(LibraryUtil.class).error(
					"loadLibrary soType : {}", soType);
			load = false;
		}
		return load;
	}
}
