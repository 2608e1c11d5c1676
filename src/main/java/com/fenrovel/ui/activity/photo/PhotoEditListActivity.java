/*
 * Screen offering two entry points, camera or gallery. It reads an image count limit and a
 * flash-edit flag from its launching intent and forwards both unchanged to CameraActivity or
 * ImageFolderActivity. A static reference to the live instance lets package code reach it while it
 * exists.
 */
package com.fenrovel.ui.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selrorix.R;
import com.selrorix.SelrorixRootActivity;

/**
 * 选择拍照或从相册选取照片
 */
public class PhotoEditListActivity extends SelrorixRootActivity {
    private static PhotoEditListActivity instance = null;
    private int mImageMaxCount = 1;
    private boolean mIsFlashEdit = false;

    static PhotoEditListActivity getInstance() {
        return instance;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_edit_list_layout);
        instance = this;
        
        // The defaults of one image and no flash edit apply when the caller passes no extras.
        mImageMaxCount = getIntent().getIntExtra("image_max_count", 1);
        mIsFlashEdit = getIntent().getBooleanExtra("flash_edit", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so destroying an older instance
        // cannot wipe out a newer one set by a later onCreate.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are rebound on every resume; the listener field is already initialised when
        // the activity object is built.
        updateView();
    }

    private void updateView() {
        LinearLayout llCamera = (LinearLayout) findViewById(R.id.photo_edit_list_camera_ll);
        llCamera.setOnClickListener(mPhotoEditListClickListener);
        
        LinearLayout llGallery = (LinearLayout) findViewById(R.id.photo_edit_list_gallery_ll);
        llGallery.setOnClickListener(mPhotoEditListClickListener);
    }

    private View.OnClickListener mPhotoEditListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.photo_edit_list_camera_ll /* 打开摄像头 */) {
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                intent.putExtra("image_max_count", mImageMaxCount);
                intent.putExtra("flash_edit", mIsFlashEdit);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), ImageFolderActivity.class);
                intent.putExtra("image_max_count", mImageMaxCount);
                intent.putExtra("flash_edit", mIsFlashEdit);
                startActivity(intent);
            }
        }
    };
}
