/*
 * Handles the battery_change cross event by registering the receiver when asked, and passes the
 * event's arguments back unchanged.
 */
package com.fenrovel.component.battery;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.component.wallpaper.jni.RegisterReceiver;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

public class BatteryChangeEventHandler implements ICrossEventHandler {
  @Override
  public ActionMap.Event getEvent() {
    return ActionMap.Event.battery_change;
  }

  @Override
  public DDAction callJava(ActionMap args) {
    String action = args.getAction();
    // Only the "get" action triggers registration, with false as its argument. Any other action is
    // a no-op that still returns the same args object.
    if ("get".equals(action)) {
      RegisterReceiver.getInstance(ApplicationStatus.getContext()).doRegist(false);
    }
    return args;
  }
}
