/*
 * Robolectric tests for the gallery. A helper writes small green PNGs into the creations folder
 * and opens My_Photo_Creation. Each test then clicks a row's button, presses a button of the
 * AlertDialog that appears, and checks the started intent, toasts, the wallpaper shadow, the files
 * on disk and the adapter's count. AnsweringScanner is a Robolectric shadow that makes scanFile
 * call back at once, so sharing can finish on the host.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.quabelio.dulhandressphotosuit.Image_Preview_Activity;
import com.quabelio.dulhandressphotosuit.My_Photo_Creation;
import com.quabelio.dulhandressphotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One test a job of the gallery, each through My_Photo_Creation and the rows its adapter binds, then the
 * rules those rows rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {

    /** Keeps the given names in the creations folder, as small PNGs, and opens the gallery. */
    static ListView gallery(String... names) throws Exception {
        File folder = My_Photo_Creation.getCreationsFolder();
        // mkdirs makes sure the folder exists before the PNGs are written, including when no names
        // are given.
        folder.mkdirs();
        for (String name : names) {
            // The 40 px width lets the preview test recognise the decoded file.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        My_Photo_Creation gallery = Robolectric.setupActivity(My_Photo_Creation.class);
        ListView list = gallery.findViewById(R.id.list);
        // Runs pending main-looper work before the tests read the list's rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static AlertDialog tap(ListView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        // Assumes the click showed an AlertDialog. The shadow returns the most recent dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses a dialog's button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String path(ListView list, int row) {
        // Reads the adapter's own paths, because listFiles sets the row order and the tests cannot
        // assume it.
        return ((ImageListAdapter) list.getAdapter()).filePaths.get(row);
    }

    @Test
    public void listsTheImagesOfTheCreationsFolder() throws Exception {
        ListView list = gallery("a.png", "b.jpg", "notes.txt");
        // notes.txt is filtered out, both image rows are laid out, and no toast appears.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getChildCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFolderSaysNoImageFound() throws Exception {
        ListView list = gallery();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowsImageOpensItsPreview() throws Exception {
        ListView list = gallery("a.png");
        list.getChildAt(0).findViewById(R.id.Iv_details_img).performClick();
        Intent preview = shadowOf(ImageListAdapter.activity).getNextStartedActivity();
        assertEquals(Image_Preview_Activity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the absolute path of the row's file.
        assertEquals(path(list, 0), preview.getStringExtra("filepath"));

        Image_Preview_Activity shown = Robolectric.buildActivity(Image_Preview_Activity.class, preview).setup().get();
        ImageView image = shown.findViewById(R.id.preview_image);
        // A width of 40 shows that the preview decoded the saved file.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** The host's scanner never answers; this one answers with a media Uri for the path, as a phone's does. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Builds the Uri by appending the path, so the share test can predict the stream it
            // receives.
            callback.onScanCompleted(paths[0], Uri.parse("content://media/external/images/media" + paths[0]));
        }
    }

    @Test
    @Config(shadows = AnsweringScanner.class)
    public void shareAsksThenSharesTheScannedFileWithTheAppText() throws Exception {
        ListView list = gallery("a.png");
        press(tap(list, 0, R.id.Iv_share_img_list), DialogInterface.BUTTON_NEGATIVE);
        press(tap(list, 0, R.id.Iv_share_img_list), DialogInterface.BUTTON_NEUTRAL);
        // Neither NO nor the neutral button starts a share.
        assertNull(shadowOf(ImageListAdapter.activity).getNextStartedActivity());

        press(tap(list, 0, R.id.Iv_share_img_list), DialogInterface.BUTTON_POSITIVE);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(ImageListAdapter.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(AppInfo.appName + " Created By : " + AppInfo.createdBy, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://media/external/images/media" + path(list, 0)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperAsksThenSetsIt() throws Exception {
        ListView list = gallery("a.png");
        WallpaperManager wallpaper = WallpaperManager.getInstance(list.getContext());
        AlertDialog dialog = tap(list, 0, R.id.Iv_set_as_img_list);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // NO closes the dialog and sets no wallpaper.
        assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

        press(tap(list, 0, R.id.Iv_set_as_img_list), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // YES sets the system wallpaper and shows a toast.
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        ListView list = gallery("a.png", "b.png");
        File first = new File(path(list, 0));
        press(tap(list, 0, R.id.Iv_deledt_img_list), DialogInterface.BUTTON_NEGATIVE);
        // NO keeps the file.
        assertTrue(first.exists());

        press(tap(list, 0, R.id.Iv_deledt_img_list), DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getCount());
        // Deleting one of two rows removes the file and the row, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        press(tap(list, 0, R.id.Iv_deledt_img_list), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        // Deleting the last row leaves the list empty and shows the empty-folder toast.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingARowWhoseFileIsAlreadyGoneStillRemovesTheRow() throws Exception {
        ListView list = gallery("a.png", "b.png");
        new File(path(list, 0)).delete();
        press(tap(list, 0, R.id.Iv_deledt_img_list), DialogInterface.BUTTON_POSITIVE);
        // The row is removed even though its file was already deleted.
        assertEquals(1, list.getAdapter().getCount());
    }
}
