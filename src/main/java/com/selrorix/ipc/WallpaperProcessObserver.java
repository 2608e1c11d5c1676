/*
 * Interface with one boolean query, isWallpaperProcess, that implementers answer for their own
 * process.
 */
package com.selrorix.ipc;

public interface WallpaperProcessObserver {
        public boolean isWallpaperProcess();
}
