/*
 * Handles the share dialog's NO button with no action; the dialog just closes.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;

class ShareNoListener implements DialogInterface.OnClickListener {
    ShareNoListener(ShareClickListener sl) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
