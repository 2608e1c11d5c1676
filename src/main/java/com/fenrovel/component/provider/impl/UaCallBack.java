/*
 * Start and finish callbacks, extending the Cross interface.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.common.utils.Cross;

public interface UaCallBack extends Cross{
    public void onStart();
    
    public void onFinish();

}
