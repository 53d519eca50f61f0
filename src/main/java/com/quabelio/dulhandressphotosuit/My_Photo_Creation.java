package com.quabelio.dulhandressphotosuit;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quabelio.dulhandressphotosuit.gallery.ImageListAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Gallery of the kept creations: the PNG and JPEG files of the creations folder, one row each.
 */
public class My_Photo_Creation extends AppCompatActivity {
    /**
     * Static, so that onPreviewOpened, called from the adapter, reaches the latest gallery's ad.
     */
    private static InterstitialAd interstitialAd;

    /**
     * The one folder that the editor saves into and this screen lists.
     */
    public static File getCreationsFolder() {
        // Not created here; callers that write into it call mkdirs first.
        return new File(Environment.getExternalStorageDirectory() + "/My Photo Creation");
    }

    /**
     * Runs once a preview has opened; the interstitial shows only when one has loaded.
     */
    public static void onPreviewOpened() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_creation);

        // Loads asynchronously; until it has loaded, onPreviewOpened shows nothing.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        ArrayList<String> filePaths = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, which lists as an empty
        // gallery.
        File[] files = getCreationsFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-cased, so .PNG and .JPG match too; any other file is skipped.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
        }
        // The adapter is still set when empty, so the list just shows no rows.
        if (filePaths.size() == 0) {
            Toast.makeText(this, "No Image Found..", Toast.LENGTH_LONG).show();
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ImageListAdapter(this, filePaths));
    }
}
