/*
 * Callback for a non-blocking alert, reporting either the button flag that was pressed or a
 * cancel.
 */
package com.fenrovel.ui.alert;

public interface IAlertEventListener {
    void onButtonClicked(int button);

    void onCancel();
}
