package com.fenrovel.component.update;

/**
 * Starts an update round: automatic ones show no result dialogs, manual ones do.
 */
public interface IUpdateService {

	public void autoUpdate();

	public void manualUpdate();
}
