/*
 * Records one UA event under the given name, with value and id attributes, and commits it at once.
 */
package com.fenrovel.component.stat.old;

import com.fenrovel.component.stat.UAFunction;

public class SelrorixFunction
{
    public static void appendUA(String name,String value,String id){
        UAFunction.createUA(name)
        .append("value", value)
        .append("id", id)
        .commit();
    }
}
