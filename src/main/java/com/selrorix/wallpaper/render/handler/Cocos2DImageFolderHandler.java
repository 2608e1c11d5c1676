/*
 * Answers lua_image_folder requests from script code by listing image files from one folder.
 * callJava reads count, minfilesize, path and semicolon-separated suffixs from the incoming
 * action. It adds an "images" array of file paths and the actual "count" to that same action and
 * returns it. Any other action name returns null.
 */
package com.selrorix.wallpaper.render.handler;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.planting.utils.FolderItemInfo;
import com.fenrovel.planting.utils.ImageUtils;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Cocos2DImageFolderHandler implements ICrossEventHandler {

    private ILogger log = LoggerFactory.getLogger(getClass());

    @Override
    public DDAction callJava(ActionMap action) {
        if ("default_image_folder_file".equals(action.getAction())) {
            int count = action.getInt("count", 0);
            int minfilesize = action.getInt("minfilesize", 0);
            String path = action.getString("path", null);
            String suffixs = action.getString("suffixs", "");
            // Example: "jpg;png" gives {"jpg", "png"}. The default empty string gives a set
            // holding one empty string.
            Set<String> exts = new HashSet<String>();
            if (suffixs != null) {
                for (String s : suffixs.split(";")) {
                    exts.add(s);
                }
            }
            log.debug("lua_image_folder path:{} count:{} minfilesize:{} suffixs:{}", path, count, minfilesize, suffixs);
            // With no path, uses the first media folder, but prefers one ending in "DCIM/Camera".
            if (StringUtils.isEmpty(path)) {
                // If the media folder list is null or empty, path stays empty and is still passed
                // to getFiles.
                List<FolderItemInfo> list = ImageUtils.getMediaFolder(ApplicationStatus.getContext(), false);
                if (list != null && list.size() > 0) {
                    path = list.get(0).getFolderPath();
                    for (FolderItemInfo temp : list) {
                        if (temp.getFolderPath() != null && temp.getFolderPath().endsWith("DCIM/Camera")) {
                            path = temp.getFolderPath();
                            break;
                        }
                    }
                }
            }
            // A count of zero or less means no limit. Example: count 3 with 10 matches returns 3
            // paths and count 3. With no matches, "images" is not added and count becomes 0,
            // overwriting the requested count.
            int num = 0;
            List<String> list = ImageUtils.getFiles(path, exts, true, minfilesize);
            if (list != null && list.size() > 0) {
                ActionArray array = new ActionArray();
                for (String file : list) {
                    array.add(new StringAction(file));
                    num++;
                    if (count > 0 && num >= count) {
                        break;
                    }
                }
                action.put("images", array);
            }
            action.put("count", new IntegerAction(num));
        } else {
            action = null;
        }
        return action;
    }

    @Override
    public ActionMap.Event getEvent() {
        return ActionMap.Event.lua_image_folder;
    }

}
