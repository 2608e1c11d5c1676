/*
 * Declares a two-way bridge over ActionMap: engineCallJava turns an incoming map into a DDAction,
 * javaCallEngine sends a map or handler outward, and handlers are added and removed through
 * overloads that match by type.
 */
package com.fenrovel.component.provider;

import android.content.Context;

import com.fenrovel.component.wallpaper.jni.ICallEngineEventHandler;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.component.wallpaper.jni.INotifyJavaEventHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

public interface ICrossProvider extends IModuleProvider {

	public DDAction engineCallJava(ActionMap arg);

	public ActionMap javaCallEngine(ICallEngineEventHandler event);

	public ActionMap javaCallEngine(ActionMap arg);

	public boolean addEventHandler(ICrossEventHandler info);

	public void addEventHandler(INotifyJavaEventHandler java);

	public void removeEventHandler(INotifyJavaEventHandler java);

	/**
	 * Removes by event key and returns the handler taken out, unlike the boolean overload that
	 * removes a given handler.
	 */
	public ICrossEventHandler removeEventHandler(ActionMap.Event event);

	public boolean removeEventHandler(ICrossEventHandler info);

	public boolean isFlashItemChange();

	public void setFlashItemChange(boolean change);

	public void clickHome(Context context);

}
