/*
 * Checks the "default_image_folder_file" action of the "lua_image_folder" service. Given a folder,
 * it lists the files that match one of the semicolon-separated suffixes and reach minfilesize
 * bytes. Given no folder, it takes images from the MediaStore and puts the camera folder first.
 */
package com.selrorix.wallpaper.render.handler;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.ui.activity.photo.PhotoChainTest;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Cocos2DImageFolderHandlerTest {

	@Test
	public void defaultImageFolderFileListsTheFoldersImages() throws Exception {
		File photos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photos");
		photos.mkdirs();
		// Of the four files, start.jpg and finish.png pass; tiny.jpg (10 bytes) is under the
		// 1024-byte minimum and notes.txt matches neither suffix, so both count and images give 2.
		Files.write(new File(photos, "start.jpg").toPath(), new byte[2048]);
		Files.write(new File(photos, "finish.png").toPath(), new byte[2048]);
		Files.write(new File(photos, "tiny.jpg").toPath(), new byte[10]);
		Files.write(new File(photos, "notes.txt").toPath(), new byte[2048]);

		ActionMap list = new ActionMap();
		list.setAction("default_image_folder_file");
		list.put("path", photos.getPath());
		list.put("suffixs", ".jpg;.png");
		list.put("minfilesize", 1024);
		ActionMap answer = (ActionMap) C2JavaFacade.getInstance().calljavaService("lua_image_folder", list);
		// getInt's default of -1 would show that no count came back.
		assertEquals(2, answer.getInt("count", -1));
		assertEquals(2, ((ActionArray) answer.getValueByKey("images")).size());
	}

	@Test
	public void withNoPathTheCameraFolderIsPreferred() throws Exception {
		// Registers PhotoChainTest's image provider under the MediaStore authority, so the inserts
		// below and the handler's queries go to it.
		Robolectric.setupContentProvider(PhotoChainTest.MediaImages.class, MediaStore.AUTHORITY);
		File sd = Environment.getExternalStorageDirectory();
		// The image outside the camera folder is inserted first, so the camera image coming first
		// in the answer shows a preference and not insertion order; its 10 bytes are listed
		// because no minfilesize is given.
		for (String image : new String[] { "Pictures/Other/x.jpg", "DCIM/Camera/y.jpg" }) {
			File file = new File(sd, image);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[10]);
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, file.getPath());
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		ActionMap list = new ActionMap();
		list.setAction("default_image_folder_file");
		list.put("suffixs", ".jpg");
		ActionMap answer = (ActionMap) C2JavaFacade.getInstance().calljavaService("lua_image_folder", list);
		assertEquals(new File(sd, "DCIM/Camera/y.jpg").getPath(),
				((ActionArray) answer.getValueByKey("images")).getValues()[0].getStringValue());
	}
}
