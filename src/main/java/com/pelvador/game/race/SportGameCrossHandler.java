/*
 * Event handler for the sportgame event; callJava returns null for every ActionMap, so no action
 * is ever sent back.
 */
package com.pelvador.game.race;

import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

public class SportGameCrossHandler implements ICrossEventHandler {
	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.sportgame;
	}

    @Override
    public DDAction callJava(ActionMap actionMap) {
        return null;
    }
}
