/*
 * Shows one- or two-button alert dialogs on the Activity held by ActivityManager and forwards
 * button presses to DialogListener callbacks. The dialogs are built and shown directly, without
 * runOnUiThread, so callers need to be on the main thread.
 */
package com.seldalin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示对话框操作
 */
public final class GameDialogMgr {
    public static void showMessage(final String title, final String information, final String buttonText, final DialogListener buttonListener) {
        // Wraps the game callback in the platform listener type; AlertDialog dismisses itself
        // after the button handler runs, so the callback does not need to close it.
        final DialogInterface.OnClickListener tempOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buttonListener.onClick();
            }
        };

        final Activity activity = ActivityManager.getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(information);
        builder.setPositiveButton(buttonText, tempOk);
        builder.create().show();
    }

    public static void showConfirm(final String title, final String information, final String okButtonText, final DialogListener okButtonListener, final String cancelButtonText, final DialogListener cancelButtonListener) {
        final DialogInterface.OnClickListener tempOk;
        tempOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okButtonListener.onClick();
            }
        };
        final DialogInterface.OnClickListener tempCancel;
        tempCancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelButtonListener.onClick();
            }
        };

        final Activity activity = ActivityManager.getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(information);
        builder.setPositiveButton(okButtonText, tempOk);
        builder.setNegativeButton(cancelButtonText, tempCancel);
        // Dismissing with Back cancels the dialog without calling either listener, because the
        // builder leaves the dialog cancelable.
        builder.create().show();
    }
}
