/*
 * Handles the free_cache cross event. For action "freecache" it gathers the running apps and kills
 * each one that SafewallCommonMethod reports as killable. For "currentcache" it adds a "percent"
 * string to the map. The same map is returned in every case, so unknown actions pass through
 * unchanged.
 */
package com.fenrovel.component.freecache;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.util.ArrayList;

public class FreeCacheEventHandler implements ICrossEventHandler
{
	private ArrayList<Application> applist ;
    @Override
    public DDAction callJava(ActionMap param) 
    {
    	String action = param.getAction();
		if("freecache".equals(action))
		{
            // applist is replaced on every freecache call and is read only by the loop below.
            applist = SafewallCommonMethod.getRunningApps(ApplicationStatus.getContext());
            for(Application app :applist)
            {
                if(SafewallCommonMethod.isKillPackage(ApplicationStatus.getContext(), app.getPackageName()))
                {
                    SafewallCommonMethod.killApp(ApplicationStatus.getContext(),app);
                }
            }
		}
		else if("currentcache".equals(action))
		{
			param.put("percent", new StringAction(SafewallCommonMethod.getPercent()));
		}
        return param;
    }

    @Override
    public ActionMap.Event getEvent() 
    {

        return ActionMap.Event.free_cache;
    }

}
