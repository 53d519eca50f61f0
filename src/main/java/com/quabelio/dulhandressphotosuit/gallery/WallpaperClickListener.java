/*
 * Handles a tap on a gallery row's set-as-wallpaper button by showing a YES/NO dialog on the
 * adapter's static activity. The YES and NO listeners receive this listener, and through it they
 * reach its adapter and row position.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks before the row's image becomes the wallpaper; the position is captured when the row is bound.
 */
class WallpaperClickListener implements View.OnClickListener {
    final ImageListAdapter adapter;
    final int              position;

    WallpaperClickListener(ImageListAdapter adapter, int position) {
        this.adapter  = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageListAdapter.activity);
        builder.setTitle("Set Wallpaper...");
        builder.setMessage("Do you want to set this image as wallpaper?");
        // The confirm listener receives the listener rather than the bare position, so it can use
        // both the adapter and the row.
        builder.setPositiveButton("YES", new WallpaperConfirmListener(this));
        builder.setNegativeButton("NO", new WallpaperCancelListener(this));
        builder.show();
    }
}
