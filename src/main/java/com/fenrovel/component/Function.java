/*
 * Feature switches: each constant holds a mutable ReleaseType that decides whether the feature is
 * on. isEnable reads it, enable and disable overwrite it, and stage-type switches are compared
 * against a process-wide current release type. Changes are made on the shared enum constants, so
 * they are seen by every caller in the process.
 */
package com.fenrovel.component;

import static com.fenrovel.common.phone.util.PhoneSystemStatus.ReleaseType.close;
import static com.fenrovel.common.phone.util.PhoneSystemStatus.ReleaseType.release;
import static com.fenrovel.common.phone.util.PhoneSystemStatus.ReleaseType.stage;

import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.common.phone.util.PhoneSystemStatus.ReleaseType;

public enum Function {

    /**
     * edit页上面的动作管理器
     */
    flash_edit_more_items(release,Author.tianhao),
    static_wallpaper(close,Author.tianhao),
    check_ui_thread(close,Author.nibaogang),
    float_windows_stage_enable(close,Author.bruce),
    error(release,Author.nibaogang),
    /** 错误分享 */
    error_share(close,Author.zhangbo),
    log(stage,Author.nibaogang),
    log_file(close,Author.nibaogang),
    /** 空闲动画缩放功能, 退出home的时候会把idle动画缩放到旋转状态 */
    bg_zoom(stage,Author.tianhao),
    notification(release,Author.lixin),
    push_message(release,Author.lixin),

    push_flash_props(release,Author.lixin),

    /** 编辑页标签 */
    flash_edit_tag(release,Author.tianhao),

    /** home page 编辑按钮 */
    edit_homebutton(release,Author.zhangbo),

    /** ********华丽动态壁纸***********/
    top_layer_wallpaper(stage,Author.caoyundeng),

    /** ********加大home page编辑按钮***********/
    home_edit_btn(release,Author.tianhao),

    product_walkcount(stage,Author.caoyundeng),
    wallpaper_preview(ReleaseType.close,Author.zhangbo),
    /** 华丽壁纸是否要全屏显示 */
    android_control_fullscreen_in(close, Author.caoyundeng),
    /** 编辑页是否显示壁纸ID号 */
    wallpaper_list_ID_show(release,Author.tianhao),
    /** 公共主页是否显示 */
    public_page_main(release,Author.lixin),
    edit_show_guide_pager(release,Author.tianhao),
    public_page_cache(release,Author.lixin),
    camera_support(close,Author.tianhao),
    setting_update_wallpaper(stage,Author.zhangbo),

    forbid_slide_drawer(ReleaseType.close,Author.zhangbo),

    /** libso下载开关 **/
    libso_download(ReleaseType.close,Author.xuliang),

    /** 公共页是否显示suspension_view **/
    suspension_view_visible(ReleaseType.close,Author.lixin),
    wallpaper_update(stage,Author.xuliang),

    /** 允许浮层促动页面到编辑页 **/
    suspend_to_edit(ReleaseType.close,Author.tianhao),

    /** 锁定屏版本显示 **/
    lock_screen_version(close,Author.caoyundeng),

    shortcut(release,Author.zhangbo),

    usa_test_url(ReleaseType.close,Author.lixin),
    real_keyguard(ReleaseType.close,Author.caoyundeng),
    lock_screen_panel(ReleaseType.close,Author.baien),
    
    ;

    /**
     * Not final: enable() and disable() replace it on the shared constant, so an override outlives
     * the caller that made it.
     */
    private ReleaseType releaseType;

    /**
     * Shared by all constants; it stays null until setCurrentReleaseType is called or isEnable
     * first needs it.
     */
    private static ReleaseType currentReleaseType = null;

    /**
     * Only the release type is stored; the author argument is not kept.
     */
    Function(ReleaseType releaseType,Author author) {
        this.releaseType = releaseType;
    }

    /**
     * close 的开关关闭, release 的开关开启, 其余开关按当前发布类型判断
     */
    public boolean isEnable() {
        if (this.releaseType == close) {
            return false;
        }
        if (this.releaseType == release) {
            return true;
        }
        // With nothing set, the current type defaults to release on the first stage-type query,
        // and that value is then kept.
        if (currentReleaseType == null) {
            currentReleaseType = ReleaseType.release;
        }
        // 开关的 ordinal 不小于当前发布类型的 ordinal 时开启
        return this.releaseType.ordinal() >= currentReleaseType.ordinal();
    }

    public static void setCurrentReleaseType(ReleaseType releaseType) {
        currentReleaseType = releaseType;
    }

    /**
     * Forces the switch on: isEnable returns true right away, whatever the current release type
     * is.
     */
    public void enable() {
        this.releaseType = release;
    }

    /**
     * Forces the switch off: isEnable returns false right away.
     */
    public void disable() {
        this.releaseType = ReleaseType.close;
    }

}
