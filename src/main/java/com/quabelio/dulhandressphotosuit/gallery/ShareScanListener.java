package com.quabelio.dulhandressphotosuit.gallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Builds the share intent once the media scan has produced a content Uri for the file.
 */
class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageListAdapter adapter;
    final String text;

    ShareScanListener(ImageListAdapter adapter2, String text) {
        this.adapter = adapter2;
        this.text = text;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", this.text);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Raw flag value passed as it stands; the WrongConstant suppression above covers this
        // call.
        intent.addFlags(524288);
        ImageListAdapter.activity.startActivity(Intent.createChooser(intent, "Share Video"));
    }
}
