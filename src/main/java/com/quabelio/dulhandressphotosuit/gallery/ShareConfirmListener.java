/*
 * On YES, builds the share text from AppInfo and passes it with the row's path to the adapter,
 * which scans the file and then shares it.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;

class ShareConfirmListener implements DialogInterface.OnClickListener {
    final ShareClickListener parent;

    ShareConfirmListener(ShareClickListener shareClickListener) {
        this.parent = shareClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is appName, then " Created By : ", then createdBy.
        this.parent.adapter.shareFile(AppInfo.appName + " Created By : " + AppInfo.createdBy, this.parent.adapter.filePaths.get(this.parent.position));
    }
}
