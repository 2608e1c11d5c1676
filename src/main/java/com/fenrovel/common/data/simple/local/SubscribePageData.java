/*
 * Describes one subscription entry: an id, a type, a list of page ids and a list of public page
 * records. Each field is tagged with a data field column name, and the record reports itself under
 * subscribe_page_data.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SubscribePageData extends AbstractKnownData {

    /**
     * Named values for type; a new instance holds TYPE_ALL until setType changes it, and setType
     * accepts any string.
     */
    public static final String TYPE_SPECIFIED = "specified";
    public static final String TYPE_ALL = "all";

    @DataField(columnName="tid")
    private String tid;

    @DataField(columnName="type")
    private String type = TYPE_ALL;

    /**
     * Both lists are final with getters only, so they are filled in place through the returned
     * reference.
     */
    @DataField(columnName="pageIds")
    private final List<String> pageIds = new ArrayList<String>();

    @DataField(columnName="pages")
    private final List<PublicPageData> pages = new ArrayList<PublicPageData>();

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.subscribe_page_data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public List<PublicPageData> getPages() {
        return pages;
    }

    public List<String> getPageIds() {
        return pageIds;
    }
}
