/*
 * Generic action message whose domain, namespace, method, version and payload are all fixed at
 * construction rather than by the class. Only the payload is annotated, so keySet reports just
 * "data".
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleDDActionProtocol extends AbstractSimpleProtocol {

    private final String domain;

    private final String xmlns;

    private final String method;

    private final int version;

    @DataField(columnName = "data")
    private final SimpleData data;

    public SimpleDDActionProtocol() {
        // The no-argument form leaves every routing value null, the version at 0 and no payload.
        this(null, null, null, 0, null);
    }

    public SimpleDDActionProtocol(String domain, String xmlns, String method, int version, SimpleData data) {
        this.domain = domain;
        this.xmlns = xmlns;
        this.method = method;
        this.version = version;
        this.data = data;

    }

    /**
     * Returns the payload exactly as it was given to the constructor, which may be null.
     */
    public SimpleData getData() {
        return data;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getXmlns() {
        return xmlns;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public DATA_NAME getDataName() {
        // The data name stays dd_action_protocol whatever method string was passed in.
        return DATA_NAME.dd_action_protocol;
    }

}
