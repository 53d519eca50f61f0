/*
 * Cancels the delete dialog it is attached to, leaving the file and the list unchanged; the
 * listener passed in is not kept.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    DeleteCancelListener(DeleteClickListener cl) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
