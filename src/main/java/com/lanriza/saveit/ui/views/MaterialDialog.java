/*
 * Wraps a single AlertDialog that is built in the constructor, with positive and negative buttons.
 * Each button click is reported to whichever ClickListener is set at that moment. show and dismiss
 * act on that same dialog instance.
 */
package com.lanriza.saveit.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog with a title, a message and two buttons, reporting the pressed button to its
 * ClickListener.
 */
public class MaterialDialog {

    public interface ClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    private final AlertDialog dialog;
    /**
     * Read when a button is clicked, not when the dialog is built, so the listener can be set or
     * replaced after construction.
     */
    private ClickListener clickListener;

    public MaterialDialog(Context context, String title, String message, String positive, String negative) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // With no listener, a press only closes the dialog, which AlertDialog does
                        // for its buttons anyway.
                        if (clickListener != null) {
                            clickListener.onConfirmClick();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (clickListener != null) {
                            clickListener.onCancelClick();
                        }
                    }
                })
                .create();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void show() {
        // Each call reuses the dialog built once in the constructor.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
