/*
 * Adds the routing values that every protocol message must supply: domain, namespace, version and
 * method name.
 */
package com.fenrovel.common.data.simple.parent;

public abstract class AbstractSimpleProtocol extends AbstractKnownData {

    abstract public String getDomain();

    abstract public String getXmlns();

    abstract public int getVersion();

    abstract public String getMethod();

}
