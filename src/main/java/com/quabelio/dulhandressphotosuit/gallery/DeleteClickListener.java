/*
 * Opens a delete confirmation dialog for one adapter row. The YES listener reads this object's
 * adapter and position to delete that file, and the NO listener cancels the dialog.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.app.AlertDialog;
import android.view.View;

import com.quabelio.dulhandressphotosuit.R;

class DeleteClickListener implements View.OnClickListener {
    final ImageListAdapter adapter;
    /**
     * Row index captured when getView bound the button; DeleteConfirmListener uses it to index
     * filePaths.
     */
    final int             position;

    DeleteClickListener(ImageListAdapter adapter, int position) {
        this.adapter  = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Built on the static activity, so an ImageListAdapter must have been constructed first.
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageListAdapter.activity);
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want delete this?");
        builder.setIcon(R.drawable.ic_delete);
        builder.setPositiveButton("YES", new DeleteConfirmListener(this));
        builder.setNegativeButton("NO", new DeleteCancelListener(this));
        builder.show();
    }
}
