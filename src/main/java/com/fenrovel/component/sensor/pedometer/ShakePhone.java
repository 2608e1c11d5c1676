/*
 * Logs a debug message when any accelerometer axis exceeds the shaking threshold in magnitude, and
 * changes no state.
 */
package com.fenrovel.component.sensor.pedometer;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.impl.AccelerometerObserver;

public class ShakePhone implements AccelerometerObserver {

    // 震动时各加速度传感器数值范围
    private static final int SHAKING_POINT = 14;
    private ILogger log = LoggerFactory.getLogger(ShakePhone.class);

    @Override
    public void realease() {
    }

    @Override
    public void update(float x, float y, float z) {
        // The test is strict, so a reading of exactly 14 on every axis logs nothing.
        if ((Math.abs(x) > SHAKING_POINT) || (Math.abs(y) > SHAKING_POINT) || (Math.abs(z) > SHAKING_POINT)) {
            log.debug("you shake your phone");
        }
    }

}
