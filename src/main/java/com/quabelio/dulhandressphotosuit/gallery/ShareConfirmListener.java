package com.quabelio.dulhandressphotosuit.gallery;

import android.content.DialogInterface;

class ShareConfirmListener implements DialogInterface.OnClickListener {
    final ShareClickListener parent;

    ShareConfirmListener(ShareClickListener shareClickListener) {
        this.parent = shareClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImageListAdapter adapter = this.parent.adapter;
        // The share text is built from AppInfo's two strings.
        adapter.shareFile(AppInfo.appName + " Created By : " + AppInfo.createdBy, this.parent.adapter.filePaths.get(this.parent.position));
    }
}
