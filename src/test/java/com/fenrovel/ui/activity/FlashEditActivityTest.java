package com.fenrovel.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.ui.flashedit.ModeContentFragment;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.pelvador.game.race.RaceHost;
import com.selrorix.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The wallpaper editor opened from its intent on a picture: the picture is cropped by the
 * phone's gallery, becomes a wallpaper, and the save keeps it and sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashEditActivityTest {

	private static final int[] LOOKED_UP = { R.id.flashView, R.id.imageView1, R.id.imageView1_loading, R.id.homerl,
			R.id.zoomrl, R.id.menu_container, R.id.savebtn, R.id.updatebtn, R.id.bgZoombtn, R.id.closebtn,
			R.id.viewlayout, R.id.viewtitle, R.id.flashedit_viewpager_ll, R.id.viewpager, R.id.icongrid_special,
			R.id.icongrid_bg, R.id.icongrid_keywords, R.id.state_icon };

	@Test
	public void aPictureCroppedIntoAWallpaperIsSavedAndSet() throws Exception {
		EditorHost.freeSpace(100000);
		File picture = EditorHost.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.png"),
				60, 90, 0xff336699);
		final FlashEditActivity editor = open(new Intent("action.com.selrorix.flasheditactivity.OPEN")
				.putExtra("image_path", picture.getPath()));
		for (int id : LOOKED_UP) {
			assertNotNull(editor.getResources().getResourceName(id), editor.findViewById(id));
		}
		// background, decorations, effects, the separator, more
		assertEquals(5, ((ViewGroup) editor.findViewById(R.id.menu_container)).getChildCount());

		// the gallery crops the picture to 2:3 and writes it where the editor asked
		ShadowActivity.IntentForResult crop = EditorHost.await(() -> shadowOf(editor).getNextStartedActivityForResult());
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(2, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(3, crop.intent.getIntExtra("aspectY", 0));
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File cropped = EditorHost.picture(new File(output.getPath()), 40, 60, 0xff993366);
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
		String paperId = editor.getIntent().getStringExtra("paper_id");
		assertArrayEquals(FileUtils.readBytesFile(cropped.getPath()), FileUtils.readBytesFile(
				WallpaperResourceHandler.getHandler().getSaveBackgroundPath(paperId)));

		editor.findViewById(R.id.savebtn).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// the engine saves the edit, then is asked for the wallpaper's configuration
		RaceHost.awaitEngine("action[0] event=wallpaper_diy action=save");
		RaceHost.awaitEngine("action[1] slideScreen=false id=" + paperId + " mode=edit option=config");
		assertTrue(MyPaperHandler.isExist(paperId));
		assertEquals(paperId, WallpaperSetting.getWallpaper());
		// the app's live wallpaper isn't on, so the phone's live wallpaper picker is asked for
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void guideThenDecorationPagesAndKeywordTags() throws Exception {
		EditorHost.freeSpace(100000);
		FlashEditActivity editor = open(new Intent("action.com.selrorix.flasheditactivity.OPEN")
				.putExtra("need_edit_current", true));

		// the guide shows on the first run; a tap on its page turns to the end, which closes it
		View guide = (View) editor.findViewById(R.id.flash_edit_page_guide_vp).getParent();
		((View) editor.findViewById(R.id.flash_edit_page_guide_item_iv).getParent()).performClick();
		assertEquals(View.GONE, guide.getVisibility());

		// the decorations panel is open on its "all" page, which holds the "more" entry
		assertEquals(View.VISIBLE, editor.findViewById(R.id.flashedit_viewpager_ll).getVisibility());
		ViewPager pages = editor.findViewById(R.id.viewpager);
		assertEquals(1, pages.getAdapter().getCount());
		AdapterView<?> page = ((ModeContentFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0))
				.getView().findViewById(R.id.gridview1);
		assertEquals("more", ((FlashType) page.getItemAtPosition(0)).getmId());

		// the panel's title opens the keyword tags, "all" first; picking one closes them
		editor.findViewById(R.id.viewtitle_contain).performClick();
		AdapterView<?> tags = editor.findViewById(R.id.icongrid_keywords);
		assertEquals(View.VISIBLE, tags.getVisibility());
		assertEquals("All", ((TextView) tags.getAdapter().getView(0, null, tags)).getText().toString());
		tags.performItemClick(null, 0, 0);
		assertEquals(View.GONE, tags.getVisibility());

		// "more" leads to the material screen
		page.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MaterialActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent()
				.getClassName());
	}

	/** Turning the phone makes the system build the editor again from its saved state, pages and all. */
	@Test
	public void theEditorIsBuiltAgainAfterARotation() throws Exception {
		EditorHost.freeSpace(100000);
		Intent intent = new Intent("action.com.selrorix.flasheditactivity.OPEN").putExtra("need_edit_current", true);
		ActivityController<FlashEditActivity> controller = Robolectric.buildActivity(FlashEditActivity.class, intent);
		EditorHost.giveEngineViewASurface(controller.get().getLayoutInflater());
		Bundle saved = new Bundle();
		controller.setup().saveInstanceState(saved).pause().stop().destroy();

		ActivityController<FlashEditActivity> again = Robolectric.buildActivity(FlashEditActivity.class, intent);
		EditorHost.giveEngineViewASurface(again.get().getLayoutInflater());
		again.setup(saved);
		assertEquals(View.VISIBLE, again.get().findViewById(R.id.flashedit_viewpager_ll).getVisibility());
	}

	@Test
	public void twoMegabytesFreeOrLessShowsTheNoSpaceDialog() throws Exception {
		int twoMegabytes = 2 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		EditorHost.freeSpace(twoMegabytes + 1);
		open(new Intent("action.com.selrorix.flasheditactivity.OPEN"));
		assertNull(ShadowDialog.getLatestDialog());

		EditorHost.freeSpace(twoMegabytes);
		open(new Intent("action.com.selrorix.flasheditactivity.OPEN"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.no_more_free_btn));
		assertFalse(shadowOf(dialog).isCancelable());
	}

	/** The engine tells the editor, and its engine view, that the wallpaper shows: the placeholder goes. */
	@Test
	public void theEngineShowingTheWallpaperRemovesThePlaceholder() throws Exception {
		EditorHost.freeSpace(100000);
		String[] events = { ActionMap.Event.lua_notify_edit.name(), ActionMap.Event.lua_notify_show.name() };
		for (String event : events) {
			FlashEditActivity editor = open(new Intent("action.com.selrorix.flasheditactivity.OPEN"));
			assertEquals(View.VISIBLE, editor.findViewById(R.id.imageView1_loading).getVisibility());
			ActionMap shown = new ActionMap();
			shown.setAction("onShow");
			C2JavaFacade.getInstance().calljavaService(event, shown);
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			assertEquals(event, View.GONE, editor.findViewById(R.id.imageView1).getVisibility());
			assertEquals(event, View.GONE, editor.findViewById(R.id.imageView1_loading).getVisibility());
		}
	}

	@Test
	public void theSaveScreenShowsItsLayout() {
		FlashEditSaveActivity screen = Robolectric.buildActivity(FlashEditSaveActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
	}

	/** The editor started from the intent as the system starts it, its engine view given a surface. */
	private static FlashEditActivity open(Intent intent) {
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(FlashEditActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ActivityController<FlashEditActivity> controller = Robolectric.buildActivity(FlashEditActivity.class, intent);
		EditorHost.giveEngineViewASurface(controller.get().getLayoutInflater());
		controller.setup();
		EditorHost.createSurface(controller.get().findViewById(R.id.flashView), 480, 800);
		return controller.get();
	}
}
