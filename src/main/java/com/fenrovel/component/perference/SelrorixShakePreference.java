/*
 * Reads and writes the shake feature settings (sound, sensitivity, full-screen notification and a
 * shake value) through key-value methods inherited from KeyValuePreferences, all kept under the
 * file name passed to the superclass.
 */
package com.fenrovel.component.perference;

public class SelrorixShakePreference extends KeyValuePreferences {
    private static final String PREFERENCE_SHAKE_SOUND = "selrorix_shake_sound";
    private static final String PREFERENCE_SHAKE_SENSITIVITY = "selrorix_shake_sensitivity";
    private static final String PREFERENCE_SHAKE_NOTIFICATION = "selrorix_shake_notification";
    private static final String PREFERENCE_SHAKE_VALUE = "selrorix_shake_value";

    /**
     * Returns the shared instance that the inherited getInstance(Class) supplies for this class.
     */
    public static SelrorixShakePreference getInstance() {
        return getInstance(SelrorixShakePreference.class);
    }

    public SelrorixShakePreference() {
        super("vlifeshake");
    }

    /**
     * Defaults to true when the key has never been written, as does shakeHighSensitivity.
     */
    public boolean shakeSound() {
        return super.getBoolean(PREFERENCE_SHAKE_SOUND, true);
    }

    public void setShakeSound(boolean sound) {
        super.putBoolean(PREFERENCE_SHAKE_SOUND, sound);
    }

    public boolean shakeHighSensitivity() {
        return super.getBoolean(PREFERENCE_SHAKE_SENSITIVITY, true);
    }

    public void setShakeHighSensitivity(boolean high) {
        super.putBoolean(PREFERENCE_SHAKE_SENSITIVITY, high);
    }

    public void setFullScreenShakeNotification(boolean fullScreen) {
        super.putBoolean(PREFERENCE_SHAKE_NOTIFICATION, fullScreen);
    }

    public void setShakeValue(int value) {
        super.putInt(PREFERENCE_SHAKE_VALUE, value);
    }

    public int getShakeValue() {
        // Returns 10 until setShakeValue stores another number.
        return super.getInt(PREFERENCE_SHAKE_VALUE, 10);
    }

}
