package com.fenrovel.component.update;

/**
 * Hears how one so update goes: progress in percent, then success or failure.
 */
public interface IUpdataCallback {

	public void success();

	public void failed();

	public void percent(int percent);
}
