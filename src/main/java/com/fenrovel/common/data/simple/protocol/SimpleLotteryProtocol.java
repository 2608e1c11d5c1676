/*
 * Single-lottery message on the lottery domain. It carries a lottery id and one lottery record,
 * both null until set, with fixed routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.LotteryData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 抽奖
 * 
 * 
 */
public class SimpleLotteryProtocol extends AbstractSimpleProtocol {

    /**
     * Looked up by the exact name lottery_id in getProperty and putProperty.
     */
    @DataField(columnName = "lottery_id")
    private String lottery_id;

    /**
     * Uses the same LotteryData type as the entries of SimpleLotteryListProtocol's list.
     */
    @DataField(columnName = "lotteryData")
    private LotteryData lotteryData;

    public String getLottery_id() {
        return lottery_id;
    }

    public void setLottery_id(String lottery_id) {
        this.lottery_id = lottery_id;
    }

    public LotteryData getLotteryData() {
        return lotteryData;
    }

    public void setLotteryData(LotteryData lotteryData) {
        this.lotteryData = lotteryData;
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
        // The method is simple:lottery, distinct from the list and draw messages that share this
        // domain.
        return "simple:lottery";
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_lottery;
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
