/*
 * Application-analysis message on the application domain. It carries one analysis record plus msg
 * and result strings, all null until set, with fixed routing values and version 0.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.ApplicationAnalysisData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleApplicationAnalysisProtocol extends AbstractSimpleProtocol {

    /**
     * This explicit no-argument constructor still runs AbstractKnownData's field registration, as
     * every subclass does.
     */
    public SimpleApplicationAnalysisProtocol() {
    };

    /**
     * Starts null, so getProperty("applicationAnalysisData") returns null until a setter or
     * putProperty fills it.
     */
    @DataField(columnName = "applicationAnalysisData")
    private ApplicationAnalysisData applicationAnalysisData;

    @DataField(columnName = "msg")
    private String msg;

    /**
     * Plain string; no set of allowed values is enforced here.
     */
    @DataField(columnName = "result")
    private String result;

    public ApplicationAnalysisData getApplicationAnalysisData() {
        return applicationAnalysisData;
    }

    public void setApplicationAnalysisData(ApplicationAnalysisData applicationAnalysisData) {
        this.applicationAnalysisData = applicationAnalysisData;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getDomain() {
        return "application";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:application";
    }

    @Override
    public String getMethod() {
        // Together with the domain and xmlns, this method name identifies the message type.
        return "simple:application:analysis";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_application_analysis;
    }

}
