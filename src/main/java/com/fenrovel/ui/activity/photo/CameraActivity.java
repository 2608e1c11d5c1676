/*
 * Runs a portrait camera screen that previews, captures and saves a photo, then hands the saved
 * path to the shared picked-image cache. The surface callbacks drive the camera's life:
 * surfaceCreated opens a camera and binds it to the preview surface, surfaceChanged calls
 * initCamera to size and start the preview, and surfaceDestroyed stops and releases it. The
 * shutter button takes a JPEG whose callback stops the preview, rotates the image and saves it,
 * and the bottom bar switches from capture to review. In review, Retake restarts the preview and
 * Use publishes mPicturePath. mCamera, isPreview and mCurrentCameraId are shared by these paths.
 */
package com.fenrovel.ui.activity.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.SelrorixSimpleDateFormat;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.util.imageloader.CacheImages;
import com.selrorix.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity extends Activity implements
		SurfaceHolder.Callback {
	private ILogger log = LoggerFactory.getLogger(CameraActivity.class);
	/**
	 * True once initCamera has started the preview, cleared by surfaceDestroyed and by a failed
	 * camera switch; the shutter button only works while it is set.
	 */
	private boolean isPreview = false;
	private SurfaceView mPreviewSV = null;
	private SurfaceHolder mySurfaceHolder = null;
	private Camera mCamera = null;
	private Bitmap mBitmap = null;
	/**
	 * Largest allowed gap between a camera size's height/width ratio and the display's
	 * width/height ratio for the size to count as an aspect match.
	 */
	private static final double ASPECT_TOLERANCE = 0.1;
	private Camera.AutoFocusCallback myAutoFocusCallback = null;
	/**
	 * Read from the device in surfaceCreated; at 1 or less the switch button shows a dialog
	 * instead of switching.
	 */
	private int mCameraCount = 1;
	private int mCurrentCameraId = 0;
	private LinearLayout mTakePictureLinearLayout;
	private LinearLayout mChangeCameraLinearLayout;
	private int mDisplayHeight;
	private int mDisplayWidth;
	private LinearLayout mCameraLinearLayout;
	private LinearLayout mPictureLinearLayout;
	private TextView mTextViewRetake,mTextViewUse,mTextViewCancel;
	/**
	 * Path of the last saved photo, which the Use button publishes; set to null when saving fails.
	 */
	private String mPicturePath;
	/**
	 * Picks the rotation applied to captured images, 270 degrees when set and 90 otherwise;
	 * flipped on every camera switch.
	 */
	private boolean isFrontCamera = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_activity);
		// Screen size in pixels, kept as the target for choosing a preview size in initCamera.
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        mDisplayHeight = dm.heightPixels;
        mDisplayWidth = dm.widthPixels;
		mPreviewSV = (SurfaceView) findViewById(R.id.camera_view_preview_sv);
		mySurfaceHolder = mPreviewSV.getHolder();
		mySurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mySurfaceHolder.addCallback(this);
		// Push buffers are the surface type camera previews need on older platform releases; newer
		// releases set it automatically.
		mySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The autofocus outcome is not used; a picture can be taken whether or not focus
		// succeeded.
		myAutoFocusCallback = new AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
			}
		};
		mTakePictureLinearLayout = (LinearLayout) findViewById(R.id.camera_view_take_picture_ll);
		mTakePictureLinearLayout.setOnClickListener(new PhotoOnClickListener());
		
		mChangeCameraLinearLayout = (LinearLayout) findViewById(R.id.camera_view_reverse_ll);
		mChangeCameraLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeCamera();
			}
		});
		
		mCameraLinearLayout = (LinearLayout) findViewById(R.id.camera_view_state_camera_ll);
		mPictureLinearLayout = (LinearLayout) findViewById(R.id.camera_view_state_picture_ll);
		mTextViewRetake = (TextView) findViewById(R.id.camera_view_retake);
		mTextViewUse = (TextView) findViewById(R.id.camera_view_use);
		mTextViewRetake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewState(true);
			}
		});
		mTextViewUse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first leaves the new photo as the only picked image.
				CacheImages.getInstance().clearPickedImages();
				CacheImages.getInstance().addPickedImage(mPicturePath);
				CameraActivity.this.finish();
				// The picker screens are closed too, so control returns past the whole
				// photo-picking flow.
				if(PhotoEditListActivity.getInstance() !=null){
					PhotoEditListActivity.getInstance().finish();
				}
				if(ImageFolderActivity.getInstance() !=null){
					ImageFolderActivity.getInstance().finish();
				}
			}
		});
		mTextViewCancel = (TextView) findViewById(R.id.camera_view_cancel);
		mTextViewCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CameraActivity.this.finish();
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	    initCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCameraCount = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();
		// Keeps the last back-facing camera found; with no back camera, mCurrentCameraId keeps its
		// current value, 0 at first launch.
		for (int i = 0; i < mCameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				isFrontCamera = false;
				mCurrentCameraId = i;
			}
		}
		mCamera = Camera.open(mCurrentCameraId);
		// If binding the preview fails, the camera is released and mCamera stays null, so
		// initCamera and the shutter button do nothing.
		try {
			mCamera.setPreviewDisplay(mySurfaceHolder);
		} catch (IOException e) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			log.error("", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview callback is cleared before stopping so no frame is delivered to a released
		// camera.
		if (mCamera != null) {
			isPreview = false;
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void initCamera() {
		// The preview must be stopped before its size can be changed; the flag avoids stopping one
		// that was never started.
		if (isPreview){
			mCamera.stopPreview();
		}
		if (mCamera != null) {
			Parameters myParam = mCamera.getParameters();
		    myParam.getSupportedPictureSizes();
			 List<Size> previewSizes = myParam.getSupportedPreviewSizes();

			// The portrait display width and height are the target; getOptimalPreviewSize pairs
			// them with the landscape camera sizes.
			Size optimalSize = getOptimalPreviewSize(previewSizes, mDisplayWidth, mDisplayHeight);
			if (optimalSize != null) {
				myParam.setPreviewSize(optimalSize.width, optimalSize.height);
			}

			// Turns the landscape sensor image 90 degrees so it shows upright on a portrait
			// screen.
			mCamera.setDisplayOrientation(90);  
			mCamera.setParameters(myParam);
		    mCamera.startPreview();
			mCamera.autoFocus(myAutoFocusCallback);
			isPreview = true;
		}
	}

	public class PhotoOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v){
			// Ignores taps while no preview runs, which also blocks a second shot while the review
			// bar is shown.
			if (isPreview && mCamera != null) {
				mCamera.takePicture(myShutterCallback, null, myJpegCallback);
			}
		}
	}
	
	public class MyOnTouchListener implements OnTouchListener {
		/**
		 * Both are 4x5 color matrices; arr tints the background while pressed, and arr1 is the
		 * identity matrix, restoring original colors on release.
		 */
		private final float arr[] = { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0,
				2, 0, 0, 0, 1, 0 };
		private final float arr1[] = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,
				0, 0, 0, 0, 1, 0 };
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(arr));
				v.setBackgroundDrawable(v.getBackground());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground()
						.setColorFilter(new ColorMatrixColorFilter(arr1));
				v.setBackgroundDrawable(v.getBackground());
			}
			// Returning false leaves the event unconsumed, so the view's normal click handling
			// still runs.
			return false;
		}
	}

	private ShutterCallback myShutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	private PictureCallback myJpegCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (data != null) {
				// Shows the review bar and stops the preview before the slow decode and save.
				setViewState(false);
				mBitmap = BitmapUtil.decodeByteArray(data, 0, data.length);
				Matrix matrix = new Matrix();
				// Front images need 270 degrees and back images 90 to match the portrait preview
				// orientation.
				if(isFrontCamera){
					matrix.postRotate(270);
				}else{ // back camera 
					matrix.postRotate(90);
				}
				// Rotating by 90 or 270 swaps dimensions, e.g. a 4000x3000 capture becomes
				// 3000x4000.
				Bitmap rotaBitmap = BitmapUtil.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
						mBitmap.getHeight(), matrix, false);
				if (rotaBitmap != null) {
					saveJpeg(rotaBitmap);
				}
			}
		}
	};

	/**
	 * Writes the bitmap as a full-quality JPEG under the camera directory and records its path; on
	 * an I/O error it clears the path and returns to the live preview.
	 */
	public void saveJpeg(Bitmap bm) {
		String jpegName = PathUtils.getCameraPath(getPhotoFileName());
		FileOutputStream fos = null;
		try {
			fos = FileUtils.getOutputStreamFile(jpegName);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Set only after the flush and close succeed, so Use never gets a path to a
			// half-written file.
			mPicturePath = jpegName;
		} catch (IOException e) {
			log.error("", e);
			mPicturePath = null;
			setViewState(true);
		} finally {
			// Makes sure the stream is closed when compress or flush throws.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
	
	/**
	 * Names the file from the current time as yyyyMMdd_HHmmss.jpg; shots taken within the same
	 * second get the same name.
	 */
	private String getPhotoFileName(){
			Date date = new Date(System.currentTimeMillis());
			SelrorixSimpleDateFormat dateFormat = new SelrorixSimpleDateFormat("yyyyMMdd_HHmmss");
			return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * The parameter shadows the isPreview field, so this only toggles the camera preview and the
	 * two bars, never the field.
	 */
	private void setViewState(boolean isPreview){
		if (isPreview) {
		    mCamera.startPreview();
			mCameraLinearLayout.setVisibility(View.VISIBLE);
			mPictureLinearLayout.setVisibility(View.GONE);
		}else {
			mCamera.stopPreview();
			mCameraLinearLayout.setVisibility(View.GONE);
			mPictureLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With more than one camera, releases the current one and opens the next id in turn, then
	 * reconfigures the preview through initCamera.
	 */
	private void changeCamera(){
		if (mCameraCount <= 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.app_name))
	        .setNeutralButton("Close", null);
			AlertDialog alert = builder.create();
			alert.show();
		}else {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			// Cycles through ids, e.g. with two cameras id 1 wraps to (1+1)%2 = 0.
			int id = (mCurrentCameraId + 1)%mCameraCount;
			mCamera = Camera.open(id);
			mCurrentCameraId = id;

			try {
			   mCamera.setPreviewDisplay(mySurfaceHolder);
			} catch (IOException e) {
				// Clearing isPreview keeps initCamera from calling stopPreview on the null camera.
				isPreview = false;
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
				log.error("", e);
			}
			// Flips the flag, which matches the new camera only when the switch alternates between
			// one back and one front camera.
			isFrontCamera = isFrontCamera?false:true;
			initCamera();
		}
	}
	
	/**
	 * Picks the aspect-matching size nearest the display height that fits the display, comparing
	 * landscape camera sizes against the portrait screen. For a 1080x1920 display the target ratio
	 * is 0.5625; camera size 1920x1080 has ratio 1080/1920 = 0.5625, fits as 1920 <= 1920 and 1080
	 * <= 1080, and wins with difference 0 over 1280x720 at difference 640. Returns null only for a
	 * null or empty list.
	 */
	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {  
		if (sizes == null || sizes.size() < 1) {
			return null;
		}
	    double targetRatio = (double) w / h;  
	    Size optimalSize = null;  
	    double minDiff = Double.MAX_VALUE;  
	    int targetHeight = h; 
	    
	    for (Size size : sizes) {  
	        double ratio = (double) size.height / size.width;  
	        if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;  
	        if (size.width <= targetHeight && size.height <= w) {  
	            if (Math.abs(size.width - targetHeight) < minDiff) {  
	                optimalSize = size;  
	                minDiff = Math.abs(size.width - targetHeight);  
	            }  
	        }  
	    }  
	    // Cannot find the one match the aspect ratio, ignore the requirement  
	    if (optimalSize == null) {  
	        // This fallback compares size.height with the display height, whereas the first pass
	        // compares size.width.
	        minDiff = Double.MAX_VALUE;  
	        for (Size size : sizes) {  
	            if (Math.abs(size.height - targetHeight) < minDiff) {  
	                optimalSize = size;  
	                minDiff = Math.abs(size.height - targetHeight);  
	            }  
	        }  
	    }
	    return optimalSize;  
	}  
	
    /**
     * Collects sizes whose ratio exactly matches the screen by cross-multiplying, e.g. 1920x1080
     * against a 1080x1920 screen gives 1080*1920 == 1920*1080. One match is returned directly.
     */
    public Size getStandardSize(List<Size> sizes){  
        List<Size> sizeList=new ArrayList<Size>();  
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        for(Size cs:sizes){  
            if(cs.height*dm.heightPixels==cs.width*dm.widthPixels){  
                sizeList.add(cs);  
            }  
        }   
        // For zero or several matches, returns the first listed size whose height is above the
        // screen width while the next one's is below; otherwise null, which is also the result for
        // an empty match list.
        if(sizeList.size()!=1){  
            for(int i=1;i<sizeList.size();i++){  
                Size size01=sizeList.get(i-1);  
                Size size02=sizeList.get(i);  
                if(size01.height>dm.widthPixels&&size02.height<dm.widthPixels){  
                    return size01;  
                }  
            }  
            return null;  
        }else{  
            return sizeList.get(0);  
        }  
    }  
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	this.finish();
    }
}
