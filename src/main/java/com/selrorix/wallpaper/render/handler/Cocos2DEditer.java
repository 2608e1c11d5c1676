/*
 * Connects the Cocos2D wallpaper editor with Java through a temporary save copy of the wallpaper,
 * written and read by WallpaperXmlParser and shared by every editing call. start() prepares that
 * copy, edit() adds or replaces a resource in it and pushes the change to the renderer, and
 * callback() re-sends one artwork. save() asks the script side to save, while callJava() handles
 * "config" results in saveConfig(), which applies node transforms and writes the saved data.
 * start() or edit() must create the temp copy before callback() or saveConfig() can read it.
 * Photo-edit requests go to a daemon HandlerThread that opens the photo edit activity.
 */
package com.selrorix.wallpaper.render.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.DoubleAction;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Single shared handler for the wallpaper_diy event; editId holds the wallpaper id given to the
 * last start() call.
 */
public class Cocos2DEditer implements ICrossEventHandler {
    private ILogger log = LoggerFactory.getLogger(Cocos2DEditer.class);
    private String editId = null;
    /**
     * Started in the constructor; MyHandler runs every photo-edit message on this thread's looper.
     */
    private HandlerThread mHandlerThread = new HandlerThread("Cocos2DEditer");
    private MyHandler mHandler;
    /**
     * Message code that callJava posts for a "photo_edit" request and MyHandler consumes.
     */
    public static final int MSG_START_PHOTO_EDIT = 50;

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Builds an explicit-package intent for the photo edit activity. A "desktop" source sends
         * the current wallpaper from WallpaperSetting, and any other source sends the provider's
         * edit id.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_PHOTO_EDIT:
                if (msg != null) {
                    log.error("resid: " + msg.arg1);
                    Context context = ApplicationStatus.getContext();
                    Intent intent = new Intent("action.com.selrorix.photoeditactivity.OPEN");
                    String from = (String) msg.obj;
                    log.debug("photoFrom:{}", from);
                    if ("desktop".equals(from)) {
                        intent.putExtra("wallpaper_id", WallpaperSetting.getWallpaper());
                    } else {
                        intent.putExtra("wallpaper_id", ProviderFactory.getCocos2DProvider().getEditId());
                    }
                    // arg1 holds the resid that callJava parsed, and it goes out again as a
                    // string. An unparseable resid therefore arrives as "0".
                    intent.putExtra("resid", msg.arg1 + "");
                    intent.putExtra("needStartPhoto", true);
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("photofrom", from);
                    }
                    // The context from ApplicationStatus need not be an Activity, and starting an
                    // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Limits intent resolution to this application's own package.
                    intent.setPackage(ApplicationStatus.getContext().getPackageName());
                    context.startActivity(intent);
                }
                break;
            default:
                break;
            }
        }

    };

    public String getEditId() {
        return editId;
    }

    private static Cocos2DEditer handler;

    /**
     * Creates the instance lazily on the first call. Because the constructor starts the handler
     * thread, that first call also pays for the thread startup.
     */
    public static Cocos2DEditer getHandler() {
        if (handler == null) {
            handler = new Cocos2DEditer();
        }
        return handler;
    }

    private Cocos2DEditer() {
        // As a daemon, the thread does not keep the process alive. getLooper() waits for the
        // started thread's looper, so start() must come before it.
        mHandlerThread.setDaemon(true);
        mHandlerThread.start();
        mHandler = new MyHandler(mHandlerThread.getLooper());
    }

    /**
     * 开始编辑，进入editmode 返回壁纸数据
     */
    public WallpaperSourceData start(String wallpaperId) {
        // Falls back to a default wallpaper when none is stored under the id. The data is tagged
        // before it is written, so the temp copy carries the tags that edit() and saveConfig()
        // match on.
        log.debug("Cocos2DEditer start : {}", wallpaperId);
        WallpaperSourceData sourceData = WallpaperHandler.getInstance().getWallpaperSourceData(wallpaperId, true);
        if (sourceData == null) {
            sourceData = Cocos2DWallpaper.getInstance().createDefaultWallpaper();
        }
        Cocos2DRenderHelper.buildTag(sourceData);
        WallpaperXmlParser.writeSaveTempData(sourceData);
        editId = wallpaperId;
        return sourceData;
    }

    /**
     * Reloads one artwork from the temp copy and sends it as a callback action plus a global
     * action. It returns false if no artwork has the resid or if anything throws; a missing temp
     * copy ends in the catch.
     */
    public boolean callback(String resid, String id, ActionMap action) {
        try {
            log.debug("Cocos2DEditer reload start resid:{} wallpaperid:{}", resid, id);
            WallpaperSourceData wallpaperSourceData = WallpaperXmlParser.readSaveTempData(id);
            WallpaperResourceData resource = null;
            for (WallpaperResourceData data : wallpaperSourceData.getResourceList()) {
                // Only artwork entries match, and the first one with an equal resid wins.
                if (EnumUtil.ResourceType.artwork.name().equals(data.getType()) && resid.equals(data.getResid())) {
                    resource = data;
                    break;
                }
            }
            if (resource == null) {
                log.debug("Cocos2DEditer reload resource is null resid:{} wallpaperid:{}", resid, id);
                return false;
            }
            ActionArray array = new ActionArray();
            ActionMap resourceMap = Cocos2DRenderHelper.createCallbackAction(resource, wallpaperSourceData, action);
            // If no callback map is built, the array goes out empty but the global action is still
            // executed.
            if (resourceMap != null) {
                array.add(resourceMap);
            }
            // Uses the same global flags as edit(); save() instead sends false, false, true.
            ActionMap global = Cocos2DRenderHelper.createGlobalAction(wallpaperSourceData.getId(), false, true, false);
            Cocos2DRenderHelper.executeLuacallback(new DDAction[]{array, global});
            log.debug("Cocos2DEditer reload end resid:{} wallpaperid:{}", resid, id);
            return true;
        } catch (Exception e) {
            log.error("Cocos2DEditer callback ", e);
        }
        return false;
    }

    /**
     * 编辑资源，并写入临时数据
     */
    public boolean edit(String wallpaperId, WallpaperResourceData resource, WallpaperSourceData wallpaperSourceData) {
        // Adds the resource to the temp copy, renders it, and returns the result of writing the
        // copy. It returns false on any exception.
        try {
            log.debug("Cocos2DEditer edit " + resource.getType());
            // The temp data is looked up by wallpaperId. If there is none, the passed
            // wallpaper data is tagged and becomes the temp copy.
            WallpaperSourceData sourceData = WallpaperXmlParser.readSaveTempData(wallpaperId);
            if (sourceData == null) {
                Cocos2DRenderHelper.buildTag(wallpaperSourceData);
                WallpaperXmlParser.writeSaveTempData(wallpaperSourceData);
                sourceData = wallpaperSourceData;
            }
            // Collects every existing tag, counting unparseable tags as 0. It also remembers the
            // last entry whose type equals the new resource's type, together with that entry's
            // tag.
            int index = -1;
            String removeTag = null;
            Set<Integer> tagList = new HashSet<Integer>();
            for (int i = 0; i < sourceData.getResourceList().size(); i++) {
                WallpaperResourceData exist = sourceData.getResourceList().get(i);
                int tag = StringUtils.parseInt(exist.getTags(), 0);
                tagList.add(tag);
                if (resource.getType().equals(exist.getType())) {
                    index = i;
                    removeTag = tag + "";
                }
                log.debug("Cocos2DEditer tag:{} removeTag:{}", tag, removeTag);
            }
            // Starts from the resource id, or 1 if the id is unparseable. If that value is taken
            // or not positive, it tries 2, 3, … until one is free. Example: id "7" with tags {1,
            // 2, 7} tries 7, then 2, then 3, and settles on 3.
            int tag = StringUtils.parseInt(resource.getId(), 1);
            int n = 2;
            while (tag <= 0 || tagList.contains(tag)) {
                tag = n++;
            }
            resource.setTags(tag + "");
            // Background and interaction resources replace the existing entry of their type, and
            // removeTag passes that entry's old tag to the renderer. Any other type is appended
            // with no removal tag.
            if (EnumUtil.ResourceType.background.name().equals(resource.getType())
                    || EnumUtil.ResourceType.interaction.name().equals(resource.getType())) {
                if (index >= 0) {
                    sourceData.getResourceList().remove(index);
                }
            } else {
                removeTag = null;
            }
            if (EnumUtil.ResourceType.artwork.name().equals(resource.getType())) {
                // New artwork always starts at position 400,400 and is flagged as editable.
                resource.setPosx("400");
                resource.setPosy("400");
                resource.setEdit("1");
            }
            if (resource.getSub_data() != null) {
                // The new resid is the highest parsed resid in the list, with a minimum of 1, plus
                // one; the resource and its sub data share it. Example: resids "3", "5", "x" give
                // 6. An entry removed above no longer counts.
                int resid = 1;
                for (WallpaperResourceData data : sourceData.getResourceList()) {
                    int id = StringUtils.parseInt(data.getResid(), 0);
                    if (id > resid) {
                        resid = id;
                    }
                }
                resource.setResid(resid + 1 + "");
                resource.getSub_data().setResid(resid + 1 + "");
                log.debug("Cocos2DEditer resid:{}", resid + 1);
            }
            // The renderer receives the change before the list is updated and written. A failed
            // write still returns false after the resource is already shown.
            ActionArray array = new ActionArray();
            String id = sourceData.getId();
            array.add(Cocos2DRenderHelper.createResourceAction(resource, sourceData, removeTag));
            ActionMap global = Cocos2DRenderHelper.createGlobalAction(id, false, true, false);
            Cocos2DRenderHelper.executeLuacallback(new DDAction[]{array, global});
            // The resource is appended only now, so it never counted in its own tag or resid
            // search. Sub data joins the list through addResourceData.
            sourceData.getResourceList().add(resource);
            if (resource.getSub_data() != null) {
                sourceData.addResourceData(resource.getSub_data());
                log.debug("Cocos2DEditer has sub data id:{} sub_id:{}", resource.getId(), resource.getSub_data().getId());
            } else {
                log.debug("Cocos2DEditer no has sub data id:{}", resource.getId());
            }
            return WallpaperXmlParser.writeSaveTempData(sourceData);
        } catch (Exception e) {
            log.error("Cocos2DEditer edit ", e);
        }
        return false;
    }

    /**
     * 保存编辑
     */
    public boolean save(String id) {
        // Writes nothing itself. It only sends an empty map with the global action whose last flag
        // is true, and returns true unless that call throws.
        try {
            log.debug("Cocos2DEditer save {}", id);
            ActionMap global = Cocos2DRenderHelper.createGlobalAction(id, false, false, true);
            Cocos2DRenderHelper.executeLuacallback(new DDAction[]{new ActionMap(), global});

            return true;
        } catch (Exception e) {
            log.error("", e);
            return false;
        }
    }

    /**
     * Expects an "id" string plus node maps that each carry tag, scale, zorder, rotation,
     * positionX and positionY as doubles. It copies these values onto the resource with the
     * matching tag, prunes unreported artwork, and writes the result as saved data. A missing key
     * or a wrong type throws and returns false.
     */
    private boolean saveConfig(ActionMap action) {
        try {
            DDAction action2 = action.getValueByKey("id");
            StringAction idA = (StringAction) action2;
            String id = idA.getValue();
            log.debug("Cocos2DEditer saveConfig {}", id);
            WallpaperSourceData wallpaperSourceData = WallpaperXmlParser.readSaveTempData(id);

            // Indexes resources by tag string; if two resources share a tag, the later one wins.
            Map<String, WallpaperResourceData> keyMap = new HashMap<String, WallpaperResourceData>();
            for (WallpaperResourceData orig : wallpaperSourceData.getResourceList()) {
                keyMap.put(orig.getTags(), orig);
            }
            String[] keys = action.getKeys();
            if (keys != null) {
                Set<String> removeKey = new HashSet<String>();
                // The "id" entry is a StringAction, not an ActionMap, so it always falls into the
                // error-log branch.
                for (String key : keys) {
                    DDAction keyaction = action.getValueByKey(key);
                    log.debug("Cocos2DEditer key : {}", key);
                    if (keyaction instanceof ActionMap) {
                        ActionMap map = (ActionMap) keyaction;
                        DoubleAction tagI = (DoubleAction) map.getValueByKey("tag");
                        double doubletagI = tagI.getDoubleValue();
                        // The double is truncated through its string form: 3.0 becomes "3.0",
                        // which becomes 3.
                        int tag = (int) StringUtils.parseDouble(doubletagI + "", 0.0);
                        WallpaperResourceData vesource = keyMap.get(tag + "");
                        // Every reported tag is recorded, whether it was found or not. Resources
                        // carrying these tags survive the pruning below.
                        removeKey.add(tag + "");
                        if (vesource == null) {
                            log.error("Cocos2DEditer tag is null : {}", tag);
                            continue;
                        }
                        DoubleAction scale = (DoubleAction) map.getValueByKey("scale");
                        double doublescale = scale.getDoubleValue();
                        float fscale = StringUtils.parseFloat(doublescale + "", 0);

                        DoubleAction zIndex = (DoubleAction) map.getValueByKey("zorder");
                        double doubleindex = zIndex.getDoubleValue();
                        String index = (int) doubleindex + "";

                        DoubleAction rotation = (DoubleAction) map.getValueByKey("rotation");
                        double doublerotation = rotation.getDoubleValue();
                        float frotation = StringUtils.parseFloat(doublerotation + "", 0);

                        DoubleAction positionX = (DoubleAction) map.getValueByKey("positionX");
                        double doublepositionX = positionX.getDoubleValue();
                        float fpositionX = StringUtils.parseFloat(doublepositionX + "", 0);

                        DoubleAction positionY = (DoubleAction) map.getValueByKey("positionY");
                        double doublepositionY = positionY.getDoubleValue();
                        float fpositionY = StringUtils.parseFloat(doublepositionY + "", 0);

                        // iScale要乘以缩放比例
                        int ratio = (int) Math.abs(fscale * 100);
                        int iScale = StringUtils.parseInt(vesource.getIscale(), 100);

                        vesource.setiRotation(frotation + "");
                        vesource.setIscale((iScale * ratio / 100) + "");

                        vesource.setPosx(fpositionX + "");
                        vesource.setPosy(fpositionY + "");
                        vesource.setScript_index(index + "");
                        log.info("Cocos2DEditer save tag:{} z:{}", tag, index);
                    } else {
                        log.error("Cocos2DEditer key is not ActionMap : {}", keyaction.getClass().getName());
                    }
                }
                Set<String> removeResid = new HashSet<String>();
                List<WallpaperResourceData> resourceList = wallpaperSourceData.getResourceList();
                // Removes each artwork whose tag the script did not report, and remembers its
                // positive resid. The index steps back so the element that shifted into slot i is
                // not skipped.
                for (int i = 0; i < resourceList.size(); i++) {
                    WallpaperResourceData vesource = resourceList.get(i);
                    String tag = vesource.getTags();
                    if (removeKey.contains(tag)) {
                        log.info("Cocos2DEditer list contains tag : {}", tag);
                        continue;
                    }
                    if (EnumUtil.ResourceType.artwork.name().equals(vesource.getType())) {
                        resourceList.remove(i);
                        String resid = vesource.getResid();
                        if (StringUtils.parseInt(resid, 0) > 0) {
                            removeResid.add(resid);
                            log.info("Cocos2DEditer add remove resid:{}", resid);
                        }
                        i--;
                        log.info("Cocos2DEditer remove id:{} tag:{} path:{}", vesource.getId(), vesource.getTags(),
                                vesource.getImage().getPath());
                    }
                }
                if (removeResid.size() > 0) {
                    // Removes every remaining entry of any type that shares a removed artwork's
                    // resid, such as sub data added by edit() with the same resid.
                    for (int i = 0; i < resourceList.size(); i++) {
                        WallpaperResourceData vesource = resourceList.get(i);
                        String resid = vesource.getResid();
                        if (removeResid.contains(resid)) {
                            resourceList.remove(i);
                            i--;
                            log.info("Cocos2DEditer remove id:{} resid:{} path:{}", vesource.getId(), vesource.getResid(),
                                    vesource.getImage().getPath());
                        }
                    }
                }
            } else {
                log.error("Cocos2DEditer saveConfig keys is null {}", id);
            }
            // Runs even when keys was null, in which case the temp data is written unchanged as
            // saved data.
            return WallpaperXmlParser.writeSavedData(wallpaperSourceData, true);
        } catch (Exception e) {
            log.error("", e);
            return false;
        }
    }

    /**
     * Dispatches on the action name. "config" returns "finish" whatever saveConfig returns.
     * "photo_edit" posts a message and returns true before the activity opens. "screen" returns
     * the display size. Any other name gets null.
     */
    @Override
    public DDAction callJava(ActionMap action) {
        if ("config".equals(action.getAction())) {
            saveConfig(action);
            return new StringAction("finish");
        } else if ("photo_edit".equals(action.getAction())) {
            StringAction resid = (StringAction) action.getValueByKey("resid");
            StringAction from = (StringAction) action.getValueByKey("from");
            // The resid entry must be present, and it parses to 0 if invalid. A missing or empty
            // "from" defaults to "desktop".
            Message msg = mHandler.obtainMessage(MSG_START_PHOTO_EDIT);
            msg.arg1 = StringUtils.parseInt(resid.getValue(), 0);
            if (from != null && !TextUtils.isEmpty(from.getValue())) {
                msg.obj = from.getValue();
                log.debug("from photo_edit from:" + from.getValue());
            } else {
                msg.obj = "desktop";
                log.debug("from photo_edit from: PHOTO_FROM_DESKTOP");
            }
            mHandler.sendMessage(msg);
            return new BooleanAction(true);
        } else if ("screen".equals(action.getAction())) {
            ActionMap map = new ActionMap();
            int width = ApplicationStatus.getInstance().getWidthPixels();
            int height = ApplicationStatus.getInstance().getHeightPixels();
            // Sizes are always reported as portrait: a 1920×1080 display gives height 1920 and
            // width 1080. The "orientation" value tells the real orientation.
            IntegerAction height1 = new IntegerAction(width > height ? width : height);
            IntegerAction width1 = new IntegerAction(width < height ? width : height);
            map.put("orientation", new IntegerAction(getCurrentOrientation()));
            map.put("height", height1);
            map.put("width", width1);
            return map;
        }
        return null;
    }

    private int getCurrentOrientation() {
        Context context = ApplicationStatus.getContext();
        // 竖屏返回1，否则返回0
        return context.getResources().getDisplayMetrics().heightPixels
                > context.getResources().getDisplayMetrics().widthPixels ? 1 : 0;
    }

    @Override
    public ActionMap.Event getEvent() {
        return ActionMap.Event.wallpaper_diy;
    }
}
