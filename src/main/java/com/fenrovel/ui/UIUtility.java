/*
 * Shows a toast, using a custom title and message layout when the type is 0. When more than 2000
 * ms is asked for, it keeps the toast on screen by re-showing it until the requested time runs
 * out.
 */
package com.fenrovel.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrorix.R;

public class UIUtility {
    private static boolean mToastTimeout = false;

    /**
     * 0 is the only type handled; any other value shows the plain text toast.
     */
    private static class ToastType {
        private static final int WALLPAPER = 0;
    }

    public static void handleToast(final Context context, final Handler handler, String displayText, int toastType,
            final int duration, String titleString) {

        final Toast toast = Toast.makeText(context, displayText, duration);
        // This flag belongs to this call only, so other calls cannot clear or set it.
        final boolean[] toastTimeout = { false };
        switch (toastType) {
        case ToastType.WALLPAPER: {
            LayoutInflater inflate = LayoutInflater.from(context);
            View layout = inflate.inflate(R.layout.toast_layout_lib, null);
            TextView title = (TextView) layout.findViewById(R.id.toast_title);
            TextView msg = (TextView) layout.findViewById(R.id.toast_msg);

            // A blank or whitespace-only title leaves the layout's own title text in place.
            if (!titleString.trim().isEmpty()) {
                title.setText(titleString);
            }
            msg.setText(displayText);

            toast.setView(layout);
            toast.setGravity(53, 0, 100);
            break;
        }
        default:
            break;
        }
        // This overrides the duration passed to makeText; longer display times come only from the
        // re-show loop below.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // durations above 2000 ms keep the toast alive by re-showing it until the timeout fires
        if (duration > 2000) {
            // Example with duration 5000: the toast is shown at 0, re-shown at 1900 and 3800, and
            // cancelled at 5000. The repost due at 5700 sees the flag set and stops. Durations of
            // 2000 or less get a single short toast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!toastTimeout[0]) {
                        toast.show();
                        handler.postDelayed(this, 1900L);
                    }
                }
            }, 1900L);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                    toastTimeout[0] = true;
                }
            }, duration);
        }
    }
}
