/*
 * Opens a three-button share dialog for one adapter row. YES shares the row's file through the
 * adapter, while NO and Cancel do nothing beyond closing the dialog.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.app.AlertDialog;
import android.view.View;

import com.quabelio.dulhandressphotosuit.R;

class ShareClickListener implements View.OnClickListener {
    final ImageListAdapter adapter;
    /**
     * Row index at bind time, used by ShareConfirmListener to pick the path from filePaths.
     */
    final int               position;

    ShareClickListener(ImageListAdapter adapter, int position) {
        this.adapter  = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Uses the static activity set by the adapter constructor.
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageListAdapter.activity);
        builder.setTitle("Share File...");
        builder.setMessage("Do you want to share this file?");
        builder.setIcon(R.drawable.ic_share);
        builder.setPositiveButton("YES", new ShareConfirmListener(this));
        builder.setNegativeButton("NO", new ShareNoListener(this));
        builder.setNeutralButton("Cancel", new ShareCancelListener(this));
        builder.show();
    }
}
