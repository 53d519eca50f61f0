package com.quabelio.dulhandressphotosuit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Start screen: picks a photo for the eraser, or opens the kept creations.
 */
public class Main_Activity extends AppCompatActivity {
    /**
     * Request code of the photo pick; onActivityResult ignores results with any other code.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The eraser keeps its steps, and the editor its creations, in external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asked on each start until granted; nothing here waits for the answer, and both
            // buttons work either way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main_Activity.this, My_Photo_Creation.class));
            }
        });
    }

    /**
     * Fits the picked photo to the eraser's paint area and opens the eraser with it. A cancelled pick
     * leaves this screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri imageUri = data.getData();
        // try-with-resources closes the stream even when decoding or scaling throws.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            // screen height minus 120dp, the paint area's height in Erase_Photo_Activity
            int canvasHeight = displaymetrics.heightPixels - (int) (displaymetrics.density * 120);
            // E.g. a 320x470 px screen at density 1 gives a 320x350 area, and a 1000x2000 photo
            // becomes 175x350.
            BitmapHolder.bitmap = Erase_Photo_Activity.scaleBitmap(picked, displaymetrics.widthPixels, canvasHeight);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable Uri leaves this screen open and opens no eraser.
            return;
        }
        Intent intent = new Intent(this, Erase_Photo_Activity.class);
        // Only the Uri goes in the intent; the bitmap itself goes through BitmapHolder.
        intent.putExtra("image_Uri", imageUri.toString());
        startActivity(intent);
    }
}
