/*
 * Deletes a confirmed row's image file from storage, removes its path from the adapter's list and
 * refreshes the list, showing a toast when no images are left.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.parent = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(this.parent.adapter.filePaths.get(this.parent.position));
        // The file may already be gone; its path is still removed from the list below.
        if (file.exists()) {
            file.delete();
        }
        // Removing by int index shifts every later path down one, so notifyDataSetChanged rebinds
        // rows with their new positions.
        this.parent.adapter.filePaths.remove(this.parent.position);
        this.parent.adapter.notifyDataSetChanged();
        // A size of zero means the last image was just deleted.
        if (this.parent.adapter.filePaths.size() == 0) {
            Toast.makeText(ImageListAdapter.activity, "No Image Found..", Toast.LENGTH_LONG).show();
        }
    }
}
