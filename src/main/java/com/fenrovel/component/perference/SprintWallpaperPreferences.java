/*
 * Holds one "update" flag in the "sprint_wallpaper" set, false until setUpdate(true) stores it;
 * the protected constructor leaves getInstance as the entry point from outside the package.
 */
package com.fenrovel.component.perference;

public class SprintWallpaperPreferences extends KeyValuePreferences {

    protected SprintWallpaperPreferences() {
        super("sprint_wallpaper",true);
    }

    public static SprintWallpaperPreferences getInstance() {
        return getInstance(SprintWallpaperPreferences.class);
    }
    
    public void setUpdate(boolean update){
        putBoolean("update", update);
    }
    
    public boolean isUpdate(){
       return getBoolean("update", false);
   }
}
