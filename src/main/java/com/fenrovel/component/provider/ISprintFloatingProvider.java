/*
 * Declares the floating module, which is told the id of a wallpaper being set.
 */
package com.fenrovel.component.provider;

public interface ISprintFloatingProvider extends IModuleProvider{

	void notifySetWallpaper(String paper_id);
}
