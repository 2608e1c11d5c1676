/*
 * Checks the sync broadcast that carries a module's on/off state between processes. A sync_status
 * broadcast for ua_agent from another pid switches the module and stores the value in
 * ModulePreferences. A broadcast that carries this process's own pid changes nothing.
 */
package com.fenrovel.component.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.component.perference.ModulePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProviderReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void statusFrom(int pid, boolean enable) {
		// setPackage limits delivery to this app. The pid extra names the sending process, and the
		// receiver compares it with its own pid.
		app.sendBroadcast(new Intent("action.com.selrorix.provider.sync").setPackage(app.getPackageName())
				.putExtra("module", "ua_agent").putExtra("method", "sync_status").putExtra("enable", enable)
				.putExtra("pid", pid));
		// Robolectric delivers broadcasts through the main looper, so idling it runs the receiver
		// before the assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aModuleSwitchedInAnotherProcessIsSwitchedHereToo() {
		IModuleProvider module = ProviderFactory.getUaAgentProvider();
		int here = ApplicationStatus.getInstance().getPid();
		// here + 1 serves only as a pid other than this process's own.
		statusFrom(here + 1, false);
		assertFalse(module.isEnable());
		// The default is true, so reading false proves a false value was stored.
		assertFalse(ModulePreferences.getInstance().getBoolean("ua_agent", true));

		// this process's own broadcast comes back to it and is left alone
		statusFrom(here, true);
		assertFalse(module.isEnable());

		statusFrom(here + 1, true);
		assertTrue(module.isEnable());
		// The default is false here, so reading true proves the stored value was switched back.
		assertTrue(ModulePreferences.getInstance().getBoolean("ua_agent", false));
	}
}
