package com.drarilin.slifepey.extra;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast.
 */
public class CustomToastNotification {

    public CustomToastNotification(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
