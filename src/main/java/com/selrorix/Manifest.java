/*
 * Holds the name of the custom IPC permission as a string constant.
 */
package com.selrorix;

public final class Manifest {
    public final static class permission {
        public final static String IPC = "com.selrorix.wallpaper.permission.IPC";
    }
}
