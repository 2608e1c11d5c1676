/*
 * Carries one battery reading to the call engine. The action and power level fixed at construction
 * are packed into an ActionMap tagged with the battery_change event, with the level stored as an
 * integer under the "power" key.
 */
package com.fenrovel.common.batterychange;

import com.fenrovel.component.wallpaper.jni.ICallEngineEventHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.IntegerAction;

public class BatteryChangeCallEngineHandler implements ICallEngineEventHandler{

	private String action;

	private int power;

	
	public BatteryChangeCallEngineHandler(String action,int power){
		this.action=action;
		this.power=power;
	}
	
	@Override
	public ActionMap.Event getEvent() {
		
		return ActionMap.Event.battery_change;
	}

	@Override
	public ActionMap buildActionMap() {
		ActionMap actionMap = new ActionMap();
		actionMap.setAction(action);
		actionMap.setEvent(ActionMap.Event.battery_change.name());
		actionMap.put("power", new IntegerAction(power));
		return actionMap;
	}

}
