/*
 * Wraps a list of subscribe page records as a known data type named subscribe_data, with the list
 * tagged by a data field column name for mapping.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SubscribeData extends AbstractKnownData {

    @DataField(columnName="subscribePageDatas")
    private List<SubscribePageData> subscribePageDatas = new ArrayList<SubscribePageData>();

    public List<SubscribePageData> getSubscribePageDatas() {
        return subscribePageDatas;
    }

    /**
     * Replaces the list reference outright rather than copying into it; a null argument is stored
     * as given.
     */
    public void setSubscribePageDatas(List<SubscribePageData> subscribePageDatas) {
        this.subscribePageDatas = subscribePageDatas;
    }
    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.subscribe_data;
    }


}
