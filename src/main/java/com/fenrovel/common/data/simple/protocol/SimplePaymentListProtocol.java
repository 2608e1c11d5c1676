/*
 * Payment list message on the finance domain. It carries an amount string and a final list of
 * payment records, with fixed routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.PaymentData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimplePaymentListProtocol extends AbstractSimpleProtocol {

    /**
     * The amount is a string that stays null until set; no numeric parsing happens here.
     */
    @DataField(columnName = "amount")
    private String amount = null;

    /**
     * Final and never reassigned in this class; callers add entries through getPaymentList.
     */
    @DataField(columnName = "paymentList")
    private final List<PaymentData> paymentList = new ArrayList<PaymentData>();

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<PaymentData> getPaymentList() {
        return paymentList;
    }

    @Override
    public String getDomain() {
        return "finance";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:finance";
    }

    @Override
    public String getMethod() {
        return "simple:payment:list";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_payment_list;
    }

}
