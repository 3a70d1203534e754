/*
 * Shows a message as a short Toast placed at the screen centre rather than the default bottom
 * position.
 */
package com.mitenix.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Toast
     */
    public static void showShortToast(Context context, String message) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

}
