/*
 * Builds and at once displays a plain message dialog on the given activity.
 */
package com.alnorix.bduckm3;

import android.app.Activity;
import android.app.AlertDialog;

// Dialogs of the Play Games part.
public class BaseGameUtils {

    // Shows the message with an OK button.
    public static AlertDialog makeSimpleDialog(Activity activity, String text) {
        // The null listener makes OK only dismiss the dialog, and show() both displays the dialog
        // and returns it, so callers can keep it.
        return new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
