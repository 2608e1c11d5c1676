/*
 * Holds the IPC permission string as a constant in a nested class.
 */
package com.pelvador.game.race;

public final class Manifest {
    public static final class permission {
        public static final String IPC="com.selrorix.wallpaper.permission.IPC";
    }
}
