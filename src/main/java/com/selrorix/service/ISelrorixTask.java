/*
 * Describes a serializable task: its run, its millisecond timings, its identifier and whether it
 * should skip while the screen is locked.
 */
package com.selrorix.service;

import android.content.Context;

import java.io.Serializable;

public interface ISelrorixTask extends Serializable {


    public long timeOut();

    public long delayTime();

    public long cycleTime();

    public void run(Context context);

    public String identifier();

    public boolean isOnlyOnScreen();


}
