/*
 * Holds two keys whose names register each client with the wallpaper service.
 */
package com.selrorix.ipc;

public class IPCUtility {
	public enum BinderKey {
		main_client, lock_screen_client
	}
}
