/*
 * Helpers for a photo picker: list image files in a directory, list image folders from the
 * MediaStore, and decode images for display. getFiles filters a directory by lower-cased extension
 * and optional minimum size, optionally newest first. getMediaFolder walks the external image
 * table and keeps one entry per parent directory. The two loaders recycle the bitmap passed in
 * before decoding a new one, so the caller must stop using that bitmap. getImageScale then picks a
 * display zoom that fits or enlarges the decoded image against the screen.
 */
package com.fenrovel.component.photo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.planting.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ImageUtils {

    private static ILogger log = LoggerFactory.getLogger(ImageUtils.class);
    
    public static boolean getSdCardStates() {
		// Returns true only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}
    
    /**
     * 返回图片文件
     * @param dirPath
     * @return
     */
    public static List<String> getImages(String dirPath) {
        // Suffixes include the dot and are lower case, matching what getFileSuffixName produces,
        // so "IMG.JPG" matches ".jpg".
        Set<String> suffixSet = new HashSet<String>();
        suffixSet.add(".png");
        suffixSet.add(".jpg");
        suffixSet.add(".jpeg");
        suffixSet.add(".gif");
        suffixSet.add(".bmp");
        return getFiles(dirPath, suffixSet, false, 0);
    }
    
    /**
     *  返回图片文件列表
     * @param dirPath
     * @param suffixSet
     * @param isSortByTime
     * @param minFileSize
     * @return
     */
    public static List<String> getFiles(String dirPath, final Set<String> suffixSet, 
            boolean isSortByTime, final int minFileSize) {
        List<String> imageList = null;
        // An empty path returns null, not an empty list.
        if (!TextUtils.isEmpty(dirPath)) {
            File f = new File(dirPath);
            File[] files = f.listFiles(new FilenameFilter() {
            	
            	 /**
                 * 获取文件名后缀
                 * @param fileName
                 * @return
                 */
            	private String getFileSuffixName(String fileName){
        			String fileSuffixName = "";
        			if(!StringUtils.isEmpty(fileName)){
        				// Lower-casing makes the match case-insensitive; a name with no dot gets
        				// "" and is rejected by a non-empty set. Example: "Photo.Final.PNG" gives
        				// ".png".
        				int index = fileName.toLowerCase(Locale.CHINA).lastIndexOf(".");
        				if(index != -1){
        					fileSuffixName = fileName.toLowerCase(Locale.CHINA).substring(index);
        				}
        			}
        			return fileSuffixName;
        		}
            	
                public boolean accept(File dir, String filename) {
                	boolean isAccept = false;
                	// An empty suffix set accepts every entry.
                	if(!suffixSet.isEmpty()){
                		String suffix = this.getFileSuffixName(filename);
                		isAccept = suffixSet.contains(suffix);
                	}else{
                		isAccept = true;//如果没传过滤规则，默认接受所有文件
                	}
                    return isAccept;
                }
            });

            // listFiles returns null when the path is not a readable directory, and then the
            // method returns null.
            if (files != null) {
                List<File> fileList = Arrays.asList(files);
                if (isSortByTime) {
                    Collections.sort(fileList, new Comparator<File>() {
                        public int compare(File lhs, File rhs) {
                            // Descending by modification time: a newer rhs gives a positive result
                            // and moves lhs after it. The sign is taken explicitly because casting
                            // the long difference to int could overflow.
                            long diff = rhs.lastModified() - lhs.lastModified();
                            return diff > 0 ? 1 : diff < 0 ? -1 : 0;
                        }
                    });
                }

                imageList = new ArrayList<String>();

                for (File file : fileList) {
                    // A minFileSize of 0 or less turns the size check off; otherwise files smaller
                    // than that many bytes are skipped.
                    if (minFileSize > 0) {
                        if (file.length() < minFileSize)
                            continue;
                    }

                    imageList.add(file.getAbsolutePath());
                }

            }
        }

        return imageList;
    }
    
    /**
     * 返回SD卡中的图片文件目录列表<br>
     * 备注：内部会按文件最后的更新时间降序排列
     * 
     * @param context
     * @return
     */
    public static List<FolderItemInfo> getMediaFolder(Context context) {
        // Newest folder first by default.
        return ImageUtils.getMediaFolder(context,true);
    }
    
	
    /**
     *  返回SD卡中的图片文件目录列表
     * @param context
     * @param isSortByTime
     * @return
     */
	public static List<FolderItemInfo> getMediaFolder(Context context,boolean isSortByTime) {
		List<FolderItemInfo> folderList = null;
		String[] columns = { Media.DATA, Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = null;
		try {
			// Only the file path and bucket name are read; ContentResolver.query may return null,
			// and the null pointer this causes below is caught and an empty list is returned.
			cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
			folderList = new ArrayList<FolderItemInfo>();
			// The Bundle is used only as a set of folder paths already seen, so each directory is
			// added once, with the first image seen as its thumbnail.
			Bundle cacheBundle = new Bundle();
			if (cursor.moveToFirst()) {
				int dataIndex = cursor.getColumnIndex(Media.DATA);
				int bucketIndex = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
				do {
					String dataFilePath = cursor.getString(dataIndex);
					String bucketDisplayName = cursor.getString(bucketIndex);

					String folderPath = "";
					// Paths without a slash, or with only a leading one such as "/a.jpg" (index
					// 0), have no usable parent directory and are skipped.
					int sepIndex = dataFilePath.lastIndexOf("/");
					if (sepIndex >= 1) {
						folderPath = dataFilePath.substring(0, sepIndex);
					} else {
						continue;
					}

					if (cacheBundle.containsKey(folderPath)) {
						continue;
					}

					cacheBundle.putString(folderPath, dataFilePath);

					FolderItemInfo bfi = new FolderItemInfo();
					bfi.setFolderName(bucketDisplayName);
					bfi.setFolderPath(folderPath);
					bfi.setFolderThumbnailPath(dataFilePath);
					folderList.add(bfi);
				} while (cursor.moveToNext());
				
				if(isSortByTime){
					// Compares the folders' own modification times, not those of their images,
					// newest first; a missing folder reports 0 and sorts last.
					Collections.sort(folderList, new Comparator<FolderItemInfo>() {
						public int compare(FolderItemInfo lhs, FolderItemInfo rhs) {
							int result = 0;
							String lhsPhotoPath = lhs.getFolderPath();
							String rhsPhotoPath = rhs.getFolderPath();
							
							File lhsPhotoFile = new File(lhsPhotoPath);
							File rhsPhotoFile = new File(rhsPhotoPath);
							
							long diffTime = lhsPhotoFile.lastModified() - rhsPhotoFile.lastModified();
							
							if (diffTime > 0) {
								result = -1;
							} else if(diffTime == 0){
								result = 0;
							}else{
								result = 1;
							}
							
					        return result;
					    }
					});
				}
				
			}
		} catch (Exception ignored) {
			// Errors are only logged; folderList is null if the query itself threw, otherwise it
			// holds the folders gathered so far.
			log.error("",ignored);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return folderList;
	}
	
	/**
	 * 从指定路径加载图片，加载前先回收传入的旧图
	 * @param context
	 * @param image
	 * @param path
	 * @return 获取高清的原始大图
	 */
	public static Drawable loadImageFromSdCard(Context context, Bitmap image,String path) {
        // The old bitmap is recycled before decoding so both are never held at once.
        BitmapUtil.recycleBitmap(image);
        
        BitmapDrawable drawable = null;
        try {
            InputStream is = PhoneFileUtils.readStream(path);
            if (is != null) {
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Default options decode at full resolution with no subsampling.
                    image = BitmapUtil.decodeStream(is, null, opt);
                    drawable = new BitmapDrawable(context.getResources(),image);
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        // Null when the stream could not be opened or decoding failed.
        return drawable;
    }
	
    /**
     * 加载本地的高清的原始大图，按屏幕尺寸计算采样率并按图片旋转角度进行旋转
     * @param context
     * @param path
     * @param displayImage
     * @return
     */
    public static Drawable loadPhotoFromSdCard(Context context,String path, Bitmap displayImage) {
    	
        File file = new File(path);
        // Returns before recycling, so a missing file leaves displayImage usable by the caller.
        if(file.exists()==false) {
            return null ; 
        }
        
        BitmapUtil.recycleBitmap(displayImage);
        displayImage = null;
        try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// First pass reads only outWidth and outHeight, without allocating pixels.
        	options.inJustDecodeBounds = true;// set inJustDecodeBounds to true,if you want decode bounds and size only ,no need to allocation memory;
        	BitmapUtil.decodeBitMap(file, null, options);
        	
        	int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        	int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			// Compares the longest image side with the longest screen side. Example: a 4000x3000
			// photo on a 1080x1920 screen gives 4000 / 1920 = 2.
			int sampleImage = options.outWidth>options.outHeight?options.outWidth:options.outHeight;
			int sampleScreen = screenWidth>screenHeight?screenWidth:screenHeight;

			int sample = sampleImage / sampleScreen;
			log.debug("samples, sampleImage:"+sampleImage+", sampleScreen:"+sampleScreen+", sample: "+sample);
			// Integer division gives 0 when the image is smaller than the screen, which is clamped
			// to 1.
			if (sample < 1) {//防止出现无效的0
				sample = 1;
			} 

			log.debug("image decode options.inSampleSize:" + sample);
        	
        	options.inSampleSize = sample;
        	options.inJustDecodeBounds = false;
        	// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, dropping alpha to save
        	// memory.
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inPurgeable = true;
            options.inInputShareable = true;
            displayImage = BitmapUtil.decodeBitMap(file, null, options);
		} catch (FileNotFoundException e) {
		    log.error("", e);
		} catch (IOException e) {
		    log.error("", e);
		}
        
        
        if(displayImage != null){
        	
            // Rotates by the degree BitmapUtil reads for the path; 0 keeps the decoded bitmap as
            // it is.
            int rotation = BitmapUtil.getImageRotateDegree(path);

            if(rotation!= 0){
                
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);

                float[] values= new float[9];
                matrix.getValues(values);

                try {
                    Bitmap resizeBmp = BitmapUtil.createBitmap(displayImage, 0, 0,
                            displayImage.getWidth(), displayImage.getHeight(), matrix,
                            true);
                    
                    // The source is recycled only when a rotated copy exists; if rotation fails,
                    // the unrotated image is returned.
                    if(resizeBmp != null){
                        displayImage.recycle();
                        displayImage = resizeBmp;
                    }
                } catch (Throwable t) {
                    //OOM抛这个异常
                    t.getStackTrace();
                }
            }
            
        	
            return new BitmapDrawable(context.getResources(),displayImage);
        }
        
        // Null when either decode pass threw or produced no bitmap.
        return null;
    }
    
    /**
     * 获取图片的缩放比例
     * @param context
     * @param image
     * @return
     */
    public static float getImageScale(Context context , Bitmap image){
    	float scale = 1f;
    	
    	if(image != null){
	    	int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	    	int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	        // A side beyond the screen is shrunk to fit with a 20 px horizontal or 60 px vertical
	        // margin. Example: 2000x1000 on 1080x1920 gives 1060 / 2000 = 0.53.
	        if (image.getWidth() > screenWidth && image.getHeight() <= screenHeight) {
	            scale = (float) (screenWidth - 20) /(float) image.getWidth();
	        } else if (image.getHeight() > screenHeight && image.getWidth() <= screenWidth) {
	            scale = (float) (screenHeight - 60) /image.getHeight();
	        } else if(image.getWidth() > screenWidth && image.getHeight() > screenHeight){
	        	// Both sides overflow, so the smaller ratio makes both fit.
	        	float scaleWidth = (float) (screenWidth - 20) /(float) image.getWidth();
	        	float scaleHeight = (float) (screenHeight - 60) /image.getHeight();
	        	scale = (scaleWidth<scaleHeight)?scaleWidth:scaleHeight;
	        }else { //适当放大图片
	        	// An image that fits on both sides is enlarged so its longer side reaches three
	        	// quarters of the screen, then capped so the other side still fits with its
	        	// margin. Example: 300x600 on 1080x1920 gives 1440 / 600 = 2.4, and 300 * 2.4 =
	        	// 720 fits in 1060.
	        	if(image.getHeight()>image.getWidth()){//竖向图片
	        		if(image.getHeight()<screenHeight*3/4){
	        			scale = (float) (screenHeight*3/4) /image.getHeight();
	        			if(image.getWidth()*scale>screenWidth-20){
	        				scale = (float) (screenWidth-20) /image.getWidth();
	        			}
	        		}
	        	}else{//横图
	        		// Square images take this landscape branch.
	        		if(image.getWidth()<screenWidth*3/4){
	        			scale = (float) (screenWidth*3/4) /image.getWidth();
	        			if(image.getHeight()*scale>screenHeight-60){
	        				scale = (float) (screenHeight-60) /image.getHeight();
	        			}
	        		}
	        	}
	        }
	        // Rounds to two decimals, e.g. 0.5347 becomes 0.53; a null image returns 1.0.
	        scale = (float)Math.round(scale * 100) / 100;
    	}
        
        return scale;
    }

}
