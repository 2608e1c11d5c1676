/*
 * Lottery list message on the lottery domain. It carries a list of lottery records, created empty
 * and filled through its getter, with fixed routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.LotteryData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖列表
 * 
 * 
 */
public class SimpleLotteryListProtocol extends AbstractSimpleProtocol {

    @DataField(columnName = "lotteryList")
    private List<LotteryData> lotteryList = new ArrayList<LotteryData>();

    public List<LotteryData> getLotteryList() {
        return lotteryList;
    }

    @Override
    public String getDomain() {
        return "lottery";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:lottery";
    }

    @Override
    public String getMethod() {
        // Shares its domain, xmlns and version with the single-lottery and draw messages, so the
        // method string is what differs between them.
        return "simple:lottery:list";
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_lottery_list;
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
