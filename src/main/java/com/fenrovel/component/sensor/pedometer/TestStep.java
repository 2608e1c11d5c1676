/*
 * Step state callback that ignores every state it is given.
 */
package com.fenrovel.component.sensor.pedometer;

public class TestStep implements StepObserver.StepCallback {

    @Override
    public void sportState(int state) {
    }

}
