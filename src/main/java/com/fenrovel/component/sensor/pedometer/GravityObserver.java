/*
 * Turns each accelerometer reading into an engine event carrying rounded x and y values, sent
 * through the cross provider whenever either rounded axis is nonzero.
 */
package com.fenrovel.component.sensor.pedometer;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.AccelerometerObserver;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.IntegerAction;

public class GravityObserver  implements AccelerometerObserver {

    @Override
    public void update(float x, float y, float z) {
        int speedx = Math.round(x);
        int speedy = Math.round(y);
        // Filters out near-level readings. For example, x = -2.6 and y = 0.3 round to -3 and 0, so
        // the event goes out with x 3 and y 0. z is ignored.
        if ((Math.abs(speedx) >= 1) || (Math.abs(speedy) >= 1)) {
            accerChanged(-speedx, speedy);
        }
    }

    @Override
    public void realease() {
    }

    private void accerChanged(int speedx, int speedy) {
        ActionMap action = new ActionMap();
        action.setEvent(ActionMap.Event.accer);
        action.setAction("changed");
        action.put("x", new IntegerAction(speedx));
        action.put("y", new IntegerAction(speedy));
        ProviderFactory.getCrossProvider().javaCallEngine(action);

    }
}
