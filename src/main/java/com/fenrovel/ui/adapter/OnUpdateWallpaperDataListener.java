/*
 * Two callbacks, onMore and onRefresh, that take no arguments and return nothing.
 */
package com.fenrovel.ui.adapter;

public interface OnUpdateWallpaperDataListener
{
  public abstract void onMore();
  
  public abstract void onRefresh();
}
