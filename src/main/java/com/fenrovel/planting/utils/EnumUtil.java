/*
 * Groups enums naming resource and wallpaper kinds; WallpaperType maps each constant to a short
 * string code and checks incoming codes against those values.
 */
package com.fenrovel.planting.utils;

public class EnumUtil {

    public enum ResourceType {
        background, artwork, interaction, intro, dynamic, video,mode
    }

    public enum WallpaperType {
        live_wallpaper("wallpaper"), static_wallpaper("static"), cocos2dx_wallpaper("2d"), selrorix_3d_wallpaper("3d"), resource_packet("resource_packet");
        private final String value;

        private WallpaperType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * True only for the four wallpaper codes; "resource_packet" and null both give false,
         * since each equals is called on the constant's own value.
         */
        public static boolean isWallpaper(String type) {
            return live_wallpaper.value.equals(type) || static_wallpaper.value.equals(type) || cocos2dx_wallpaper.value.equals(type)
                    || selrorix_3d_wallpaper.value.equals(type);
        }
    }

    public static enum WallpaperTagType {
        wallpaper_static, wallpaper_live, resource_packet
    }
}
