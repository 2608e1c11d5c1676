/*
 * Checks the app's start under Robolectric. Each provider from ProviderFactory must report its
 * expected module name, the cross provider must already hold a sportgame handler, the wallpaper
 * tag table must be queryable, and WelcomActivity must go on to GameActivity and finish. The
 * second test checks that a second registration of the service module is declined and that the
 * lock-screen module, which is not registered, yields a provider named empty.
 */
package com.pelvador.game.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IModuleProvider.MODULE_NAME;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.core.service.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void everyRegisteredProviderStartsAndWelcomeOpensTheRace() throws Exception {
		// providers and names are parallel arrays: the name at each index must be the one that the
		// provider at the same index returns.
		IModuleProvider[] providers = { ProviderFactory.getStatisticsProvider(), ProviderFactory.getDocumentProvider(),
				ProviderFactory.getDBProvider(), ProviderFactory.getServiceProvider(),
				ProviderFactory.getPreferenceProvider(), ProviderFactory.getCrossProvider(),
				ProviderFactory.getUaAgentProvider(), ProviderFactory.getUIProvider(),
				ProviderFactory.getCocos2DProvider(), ProviderFactory.getEditProvider() };
		MODULE_NAME[] names = { MODULE_NAME.statistics, MODULE_NAME.document, MODULE_NAME.database,
				MODULE_NAME.service, MODULE_NAME.preference, MODULE_NAME.cross, MODULE_NAME.ua_agent, MODULE_NAME.ui,
				MODULE_NAME.cocos2D, MODULE_NAME.edit };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], providers[i].moduleName());
		}
		// the app's own handler answers the engine's sportgame events: the event is taken
		assertFalse(ProviderFactory.getCrossProvider().addEventHandler(new SportGameCrossHandler()));
		// the tables exist in the app's database
		assertNotNull(ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShow("1"));

		ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
		Intent next = null;
		// The next screen does not start at once, so the loop polls up to 100 times at 20 ms,
		// about 2 s in all, running the looper each time; if nothing starts, next stays null and
		// the assertion below throws a NullPointerException.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			next = shadowOf(welcome.get()).getNextStartedActivity();
		}
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());
	}

	@Test
	public void aModuleRegistersOnceAndAnUnregisteredOneIsEmpty() {
		// Returns false for the service module, which the app's start has already registered.
		assertFalse(ProviderFactory.initProvider(new ServiceProvider(), true));
		assertEquals(MODULE_NAME.empty, ProviderFactory.getLockScreenProvider().moduleName());
	}
}
