/*
 * Flash content list message on the flash domain. It carries a list of flash content records,
 * created empty, and a time string, with fixed routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.FlashContentData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleFlashContentListProtocol extends AbstractSimpleProtocol {

    @DataField(columnName = "flashContentList")
    private List<FlashContentData> flashContentList = new ArrayList<FlashContentData>();

    /**
     * Starts null and is stored as given; no date format is checked.
     */
    @DataField(columnName = "time")
    private String time = null;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the same list instance on each call; there is no setter, so callers add to it in
     * place.
     */
    public List<FlashContentData> getFlashContentList() {
        return flashContentList;
    }

    @Override
    public String getDomain() {
        return "flash";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:flash";
    }

    @Override
    public String getMethod() {
        return "simple:flash:content:list";
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_flash_content_list;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
