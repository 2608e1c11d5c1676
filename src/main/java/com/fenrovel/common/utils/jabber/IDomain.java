package com.fenrovel.common.utils.jabber;

/**
 * An address that belongs to a domain.
 */
public interface IDomain {
    String getDomain();
}
