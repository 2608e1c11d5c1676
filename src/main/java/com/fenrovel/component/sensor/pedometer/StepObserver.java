/*
 * Step detector and activity classifier fed by accelerometer readings. update averages the three
 * axes into one scaled value and tracks its turning points. It counts a step, and sends an engine
 * event, when the swing between the latest minimum and maximum is large enough and similar to the
 * previous swing. A repeating timer task started in the constructor compares step counts each
 * period and reports running, walking or stopped to the callback. update, the timer task and
 * realease all lock on this object because they share the counters and the state.
 */
package com.fenrovel.component.sensor.pedometer;

import android.hardware.SensorManager;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.AccelerometerObserver;
import com.fenrovel.planting.utils.SelrorixTimer;
import com.fenrovel.xml.protocol.action.ActionMap;

import java.util.TimerTask;

public class StepObserver implements AccelerometerObserver {

    public interface StepCallback {
        public void sportState(int state);
    }

    private ILogger log = LoggerFactory.getLogger(StepObserver.class);

    private static final int STOP_STATE = -1;
    private static final int RUNNING_STATE = 1;
    private static final int WALKING_STATE = 0;
    private static final int INIT_STATE = 2;
    /**
     * Smallest swing, in scaled units, between a minimum and a maximum that can count as a step.
     */
    private final float mLimit = 10;
    private float mLastValues[] = new float[6];
    private int mCurrentStepCount = 0;
    private int mLastStepCount = 0;
    private int count = 0;
    private float mScale[] = new float[2];
    private float mYOffset;
    private float mLastDirections[] = new float[6];
    private float mLastExtremes[][] = { new float[6], new float[6] };
    private float mLastDiff[] = new float[6];
    private int mLastMatch = -1;
    private StepCallback mCallBack;
    private int mCurrentState;
    private SelrorixTimer timer;

    public StepObserver(StepCallback callBack) {
        int h = 480;
        // The signal is v = 240 + the mean of the axis readings times mScale[1], so it is centred
        // on 240 and inverted.
        mYOffset = h * 0.5f;
        mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
        timer = new SelrorixTimer();
        mCallBack = callBack;
        // init sport state
        mCurrentState = STOP_STATE;
        calculateState();
    }

    @Override
    public void update(float x, float y, float z) {
        synchronized (this) {
            float[] values = new float[3];
            values[0] = x;
            values[1] = y;
            values[2] = z;
            float vSum = 0;
            int k = 0;
            for (int i = 0; i < 3; i++) {
                final float v = mYOffset + values[i] * mScale[1];
                vSum += v;
            }
            float v = vSum / 3;

            // direction is 1 for rising, -1 for falling and 0 for unchanged. A sign flip marks a
            // turning point, and two flat samples in a row also pass this test because 0 equals
            // -0.
            float direction = (v > mLastValues[k] ? 1 : (v < mLastValues[k] ? -1 : 0));
            if (direction == -mLastDirections[k]) {
                // Direction changed
                int extType = (direction > 0 ? 0 : 1); // minimum or maximum?
                mLastExtremes[extType][k] = mLastValues[k];
                float diff = Math.abs(mLastExtremes[extType][k] - mLastExtremes[1 - extType][k]);

                if (diff > mLimit) {

                    // Example: previous swing 15, new swing 12. 12 exceeds the limit of 10 and 2/3
                    // of 15, and 15 exceeds 12/3, so a step counts unless the last match was the
                    // opposite extreme type. A swing that fails these tests resets mLastMatch to
                    // -1.
                    boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
                    boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
                    boolean isNotContra = (mLastMatch != 1 - extType);

                    if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
                        mCurrentStepCount++;
                        sendMoveStep();
                        log.debug("you moved a step");
                        mLastMatch = extType;

                    }
                    else {
                        mLastMatch = -1;
                    }
                }
                mLastDiff[k] = diff;
            }
            mLastDirections[k] = direction;
            mLastValues[k] = v;

        }
    }

    @Override
    public void realease() {
        if (timer != null) {
            timer.cancel();
        }
        // Resets the counters and sets INIT_STATE after the timer is cancelled. The stored
        // extremes and the idle count are kept.
        synchronized (this) {
            mLastMatch = -1;
            mCurrentStepCount = 0;
            mLastStepCount = 0;
            mCurrentState = INIT_STATE;
        }

    }

    private void calculateState() {
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (StepObserver.this) {
                // state
                if ((mCurrentStepCount - mLastStepCount) > 0) {
                    if (count == 0) {
                        log.debug("your state is runing");
                        mCurrentState = RUNNING_STATE;
                    }
                    else {
                        log.debug("your state is walking");
                        mCurrentState = WALKING_STATE;
                        count = 0;
                    }
                }
                else {
                    count++;
                    if (count > 5) {
                        mCurrentState = STOP_STATE;
                    }
                }
                if (mCallBack != null) {
                    mCallBack.sportState(mCurrentState);
                }
                mLastStepCount = mCurrentStepCount;
                }
            }

        }, 0, 1000);

    }

    private void sendMoveStep() {
        ActionMap action = new ActionMap();
        action.setEvent(ActionMap.Event.walkcount);
        action.setAction("add");
        ProviderFactory.getCrossProvider().javaCallEngine(action);

    }

}
