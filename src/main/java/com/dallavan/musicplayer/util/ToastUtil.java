/*
 * Shows a toast from a message or a string resource; both resource forms end in showMessage, so
 * every toast takes the same path.
 */
package com.dallavan.musicplayer.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int res, int duration) {
        showMessage(context, context.getString(res), duration);
    }

    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showMessageRes(Context context, int res, int duration) {
        show(context, res, duration);
    }
}
