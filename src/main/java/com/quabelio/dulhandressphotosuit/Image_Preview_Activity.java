package com.quabelio.dulhandressphotosuit;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one kept image, the file that the gallery names in the extra "filepath".
 */
public class Image_Preview_Activity extends AppCompatActivity {

    /**
     * A missing or undecodable file decodes to null, which leaves the image view empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        ((ImageView) findViewById(R.id.preview_image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filepath")));
    }
}
