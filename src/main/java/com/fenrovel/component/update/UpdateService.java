/*
 * Lazily created singleton that holds one ManualUpdater; autoUpdate and manualUpdate both forward
 * to its update method, passing true or false for auto mode.
 */
package com.fenrovel.component.update;

public class UpdateService implements IUpdateService {

	private static IUpdateService instance = null;

	private ManualUpdater updater = null;

	private UpdateService() {
		updater = new ManualUpdater();
	}

	public static IUpdateService getInstance() {
		if (instance == null) {
			instance = new UpdateService();
		}
		return instance;
	}

	@Override
	public void autoUpdate() {
		updater.update(true);
	}

	@Override
	public void manualUpdate() {
		updater.update(false);
	}

}
