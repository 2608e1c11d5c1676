/*
 * Signal callback; the constant-free enum leaves null as the only type.
 */
package com.fenrovel.component.market;

public interface IJumpListener {
    public enum JumpSignalType {
        ;
    }

    void signal(JumpSignalType type);
}
