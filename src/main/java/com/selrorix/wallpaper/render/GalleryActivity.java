/*
 * Render activity whose static block loads the 2D native library once, when the class is first
 * loaded and so before any instance is created; the delete-complete callback is a no-op.
 */
package com.selrorix.wallpaper.render;

import android.os.Bundle;

import com.fenrovel.component.LibsoLoadHandler;
import com.selrorix.render.lib.SelrorixRenderActivity;
import com.selrorix.wallpaper.render.util.LibraryUtil;

public class GalleryActivity extends SelrorixRenderActivity {
    static {
        LibraryUtil.loadLibrary(LibsoLoadHandler.SoType.so_2d);
    }

    @Override
    public void cocos2dDeleteComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
