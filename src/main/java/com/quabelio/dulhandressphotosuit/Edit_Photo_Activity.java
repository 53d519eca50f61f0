/*
 * Displays the bitmap held in the static Erase_Photo_Activity.resultBitmap and, when save is
 * pressed, writes it as a PNG into My_Photo_Creation's creations folder and then opens that
 * gallery. Both onCreate and saveCreation read the static field, so it must be set before this
 * screen starts.
 */
package com.quabelio.dulhandressphotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the eraser's result, read through Erase_Photo_Activity.resultBitmap, and keeps it as a PNG in
 * the creations folder.
 */
public class Edit_Photo_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);

        ((ImageView) findViewById(R.id.edit_image)).setImageBitmap(Erase_Photo_Activity.resultBitmap);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCreation();
            }
        });
    }

    private void saveCreation() {
        File folder = My_Photo_Creation.getCreationsFolder();
        // The folder may not exist before the first save. The millisecond timestamp gives saves
        // made in different milliseconds different file names.
        folder.mkdirs();
        File file = new File(folder, "Photo_" + System.currentTimeMillis() + ".png");
        // Try-with-resources closes the stream even when compress or the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Erase_Photo_Activity.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed write the gallery is not opened, so the user stays on this screen.
            return;
        }
        startActivity(new Intent(this, My_Photo_Creation.class));
    }
}
