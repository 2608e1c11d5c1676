/*
 * Holds the settings for one alert that VLAlerter turns into a dialog: title, message, button mask
 * and per-button texts, exit mask, cancel flag, and an optional checkbox and list. Button choices
 * are bit flags (positive 1, neutral 2, negative 4) that are combined by adding or or-ing them.
 * The same flags key the button text map and the exit mask. The alert ID constants name the
 * built-in alerts that VLAlerter can build from an ID alone.
 */
package com.fenrovel.ui.alert;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class VLAlertBundle {

	private String title;
	private String message;
	private String statName;

	/**
	 * Created on the first setButtonText call; while it is null every lookup returns null, so the
	 * layout's default texts stay.
	 */
	private Map<Integer, String> buttonTextMap;
	private boolean cancelable;
	/**
	 * Bit mask of the buttons that make VLAlerter call forceKill after they are pressed.
	 */
	private int exitButtonFlag;
	/**
	 * Bit mask of the buttons to show; VLAlerter treats 0 as positive only and lays out masks 1 to
	 * 7.
	 */
	private int buttonEnableValue;
	private boolean editable;
	public static final int ALERT_BUTTON_POSITIVE = 1 << 0;
	public static final int ALERT_BUTTON_NEUTRAL = 1 << 1;
	public static final int ALERT_BUTTON_NEGATIVE = 1 << 2;

	public static final int ALERT_ID_VERSION_UPDATE = 6;
	static final int ALERT_ID_NO_SIM = 5;
	static final int ALERT_ID_AIRPLANE = 4;
	static final int ALERT_ID_ERROR_IMSI = 3;
	static final int ALERT_ID_NO_WEB_CONNECTION = 2;
	static final int ALERT_ID_ERROR_NO_SDCARD = 1;

	private int alertId;

	
	private boolean isCheckboxShow = false;
	private boolean isListViewShow = false;
	
	private BaseAdapter adapter = null;

	/**
	 * Returns null when no text was set for that flag, so callers fall back to their default text.
	 */
	String getButtonText(int buttonFlag) {
		return buttonTextMap == null ? null : buttonTextMap.get(buttonFlag);
	}

	public void setButtonText(int buttonFlag, String buttonText) {
		if (buttonTextMap == null) {
			buttonTextMap = new HashMap<Integer, String>(3);
		}
		buttonTextMap.put(buttonFlag, buttonText);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getExitButtonFlag() {
		return exitButtonFlag;
	}

	public void setExitButtonFlag(int exitButtonFlag) {
		this.exitButtonFlag = exitButtonFlag;
	}

	public int getAlertId() {
		return alertId;
	}

	public void setAlertId(int errorCode) {
		this.alertId = errorCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		// Turns each literal [br/] marker into a newline, so a[br/]b shows on two lines.
		return message != null ? message.replaceAll("\\[br\\/\\]", "\n") : null;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getButtonEnableValue() {
		return buttonEnableValue;
	}

	public void setButtonEnableValue(int buttonCount) {
		this.buttonEnableValue = buttonCount;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	@Override
	public String toString() {
		return String.format("ERROR ALERT:%d:%s:%s:%d", alertId, title, message, buttonEnableValue);
	}

	public String getStatName() {
		return statName;
	}

	public void setStatName(String statName) {
		this.statName = statName;
	}
	
	public void setCheckbox(boolean show){
		isCheckboxShow = show;
	}
	
	public boolean getCheckboxShow(){
		return isCheckboxShow;
	}
	
	public void setListViewShow(boolean show){
		isListViewShow = show;
	}
	
	public boolean getListViewShow(){
		return isListViewShow;
	}
	
	public void setListViewAdapter(BaseAdapter adapter){
		this.adapter = adapter;
	}
	
	public BaseAdapter getListViewAdapter(){
		return adapter;
	}
}
