package com.fenrovel.util.function;

/**
 * Implemented by RenderEngine, whose default onSoundEnableChanged does nothing.
 */
interface SoundSwitchCallback {

	/**
	 * 当声音开关发生改变时，调用该方法
	 * 
	 * @param enable
	 *            当前声音开关
	 * */
	void onSoundEnableChanged(boolean enable);
}
