/*
 * Receives the media scan result for a file being shared and starts a chooser for a send intent
 * that carries the share text and the scanned content URI.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageListAdapter adapter;
    final String text;

    ShareScanListener(ImageListAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The stream is the uri from the scanner rather than the file path; the path argument is
        // not read.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, this.text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        ImageListAdapter.activity.startActivity(Intent.createChooser(intent, "Share Video"));
    }
}
