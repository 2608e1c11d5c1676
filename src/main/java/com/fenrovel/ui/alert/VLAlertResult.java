/*
 * Records how one alert ended: the button clicked as a VLAlertBundle flag, whether it was
 * cancelled, and the alert ID. VLAlerter's button and cancel listeners fill it in, and the
 * isXButtonClicked helpers test the stored value against each button bit.
 */
package com.fenrovel.ui.alert;

public class VLAlertResult {
    private String editText;
    private boolean canNotDisplay;
    private String reasonForNotDisplay;
    private int alertId;
    /**
     * Holds one flag (1, 2 or 4), or 0 when no button was pressed, as in the result returned while
     * another alert is showing.
     */
    private int buttonClicked;
    private boolean canceled;

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public boolean isCanNotDisplay() {
        return canNotDisplay;
    }

    public void setCanNotDisplay(boolean canNotDisplay) {
        this.canNotDisplay = canNotDisplay;
    }

    public String getReasonForNotDisplay() {
        return reasonForNotDisplay;
    }

    public void setReasonForNotDisplay(String reasonForNotDisplay) {
        this.reasonForNotDisplay = reasonForNotDisplay;
    }

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int errorCode) {
        this.alertId = errorCode;
    }

    public int getButtonClicked() {
        return buttonClicked;
    }

    public void setButtonClicked(int buttonClicked) {
        this.buttonClicked = buttonClicked;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Bit test against the stored value; with a single flag stored, as the dialog listeners do,
     * only one of the three helpers is true.
     */
    public boolean isPositiveButtonClicked() {
        return (buttonClicked & VLAlertBundle.ALERT_BUTTON_POSITIVE) > 0;
    }

    public boolean isNegativeButtonClicked() {
        return (buttonClicked & VLAlertBundle.ALERT_BUTTON_NEGATIVE) > 0;
    }

    public boolean isNeutralButtonClicked() {
        return (buttonClicked & VLAlertBundle.ALERT_BUTTON_NEUTRAL) > 0;
    }

    @Override
    public String toString() {
        return String.format("ERROR ALERT RESULT: alertId=%d, buttonClicked=%d", alertId, buttonClicked);
    }
}
