/*
 * Lottery draw message on the lottery domain at version 0. It carries the lottery id, a msg text,
 * a result string and a prize record. The class constants supply the two result strings "10" and
 * "1".
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.LotteryPrizeData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 抽奖
 * 
 * 
 */
public class SimpleLotteryDrawProtocol extends AbstractSimpleProtocol {

    /**
     * 中奖标记
     */
    public static final String RESULT_WINNING = "10";

    /**
     * 未中奖标记
     */
    public static final String RESULT_NOT_WINNING = "1";

    /**
     * The column name is lottery_id, with an underscore, matching the getter and setter names.
     */
    @DataField(columnName = "lottery_id")
    private String lottery_id;

    @DataField(columnName = "msg")
    private String msg;

    /**
     * Compare against RESULT_WINNING or RESULT_NOT_WINNING with equals, since all three are
     * strings; any other value, or null, matches neither.
     */
    @DataField(columnName = "result")
    private String result;

    /**
     * Null until set; nothing here ties it to the result value.
     */
    @DataField(columnName = "lotteryPrizeData")
    private LotteryPrizeData lotteryPrizeData;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLottery_id() {
        return lottery_id;
    }

    /**
     * The parameter is named lotteryId, but it writes the lottery_id field.
     */
    public void setLottery_id(String lotteryId) {
        this.lottery_id = lotteryId;
    }

    public LotteryPrizeData getLotteryPrizeData() {
        return lotteryPrizeData;
    }

    public void setLotteryPrizeData(LotteryPrizeData lotteryPrizeData) {
        this.lotteryPrizeData = lotteryPrizeData;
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
        return "simple:lottery:draw";
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_lottery_draw;
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
