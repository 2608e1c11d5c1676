/*
 * Advertise-content message on the application domain. It carries a list of query ids and a list
 * of advertise content records, both created empty and filled through their getters, with fixed
 * routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.AdvertiseContentData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdvertiseContentProtocol extends AbstractSimpleProtocol {

    /**
     * There is no setter, so the list is filled through the getter or reached by name through
     * AbstractKnownData.
     */
    @DataField(columnName = "advertiseContentList")
    private List<AdvertiseContentData> advertiseContentList = new ArrayList<AdvertiseContentData>();

    @DataField(columnName = "queryIdList")
    private List<String> queryIdList = new ArrayList<String>();

    public List<String> getQueryIdList() {
        return queryIdList;
    }

    public List<AdvertiseContentData> getAdvertiseContentList() {
        return advertiseContentList;
    }

    @Override
    public String getDomain() {
        return "application";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:application";
    }

    /**
     * This method name is distinct from simple:advertise, which SimpleAdvertiseProtocol uses.
     */
    @Override
    public String getMethod() {
        return "simple:advertise:content";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_advertise_content;
    }
}
