/*
 * Known data type whose getDataName is fixed to null, so getData_name reports its class name.
 */
package com.fenrovel.common.data.simple.parent;

import com.fenrovel.common.data.simple.util.DATA_NAME;

public class SimpleMethod extends AbstractKnownData {

    @Override
    final public DATA_NAME getDataName() {
        return null;
    }
}
