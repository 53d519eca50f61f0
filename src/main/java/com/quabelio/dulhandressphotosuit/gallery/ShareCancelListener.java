/*
 * Handles the share dialog's Cancel button with no action; the dialog closes on its own.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnClickListener {
    ShareCancelListener(ShareClickListener sl) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
