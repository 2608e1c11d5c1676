package com.fenrovel.common.utils;

/**
 * Marks the framework's types that cross between its modules.
 */
public interface Cross {
}
