/*
 * Cancels the dialog it is attached to, leaving the wallpaper unchanged; the listener passed in is
 * not kept.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;

class WallpaperCancelListener implements DialogInterface.OnClickListener {
    WallpaperCancelListener(WallpaperClickListener wl) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
