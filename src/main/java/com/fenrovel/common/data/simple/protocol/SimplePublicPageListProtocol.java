/*
 * Public page list message on the public-page domain. It carries two lists, one of page records
 * and one of page map records, both created empty, with fixed routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.PublicPageData;
import com.fenrovel.common.data.simple.local.PublicPageMapData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimplePublicPageListProtocol extends AbstractSimpleProtocol {

    /**
     * The two lists are separate instances with no setters, so callers fill them through the
     * getters. Nothing here keeps their sizes or orders related.
     */
    @DataField(columnName = "publicPageDataList")
    private List<PublicPageData> publicPageDataList = new ArrayList<PublicPageData>();

    @DataField(columnName = "publicPageMapDataList")
    private List<PublicPageMapData> publicPageMapDataList = new ArrayList<PublicPageMapData>();

    public List<PublicPageData> getPublicPageDataList() {
        return publicPageDataList;
    }

    public List<PublicPageMapData> getPublicPageMapDataList() {
        return publicPageMapDataList;
    }

    @Override
    public String getDomain() {
        return "public-page";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:public-page";
    }

    @Override
    public String getMethod() {
        // Shares its domain, xmlns and version 0 with SimplePublicPageProtocol; the method string
        // tells the two apart.
        return "simple:public:page:list";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_public_page_list;
    }

}
