/*
 * Single public page message on the public-page domain. It carries one url string, null until set,
 * with fixed routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimplePublicPageProtocol extends AbstractSimpleProtocol {

    /**
     * Stored as given; nothing here checks its form.
     */
    @DataField(columnName = "url")
    private String url;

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
        return "simple:public:page";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public DATA_NAME getDataName() {
        // The data name constant is simple_public_page_protocol, unlike the list message's
        // simple_public_page_list.
        return DATA_NAME.simple_public_page_protocol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
