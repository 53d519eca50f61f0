/*
 * On confirm, sets the row's image as the device wallpaper through the adapter, using the adapter
 * and position held by the parent WallpaperClickListener.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;

class WallpaperConfirmListener implements DialogInterface.OnClickListener {
    final WallpaperClickListener parent;

    WallpaperConfirmListener(WallpaperClickListener wallpaperClickListener) {
        this.parent = wallpaperClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImageListAdapter adapter = this.parent.adapter;
        adapter.setWallpaper("", adapter.filePaths.get(this.parent.position));
        // Refreshes the list afterwards, although filePaths itself is not changed here.
        this.parent.adapter.notifyDataSetChanged();
    }
}
