/*
 * Preference set named "test_pid", reached via getInstance, with no keys defined here.
 */
package com.fenrovel.component.perference;

/**
 *测试有返回的pid本地记录
 */
public class TestPidPreferences extends KeyValuePreferences {
    public static TestPidPreferences getInstance(){
        return getInstance(TestPidPreferences.class);
    }

    public TestPidPreferences() {
        super("test_pid");
    }
}
