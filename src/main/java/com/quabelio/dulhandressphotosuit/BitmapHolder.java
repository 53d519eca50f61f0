package com.quabelio.dulhandressphotosuit;

import android.graphics.Bitmap;

/**
 * Hands the picked photo from the start screen to Erase_Photo_Activity, which reads it in onCreate.
 */
public class BitmapHolder {
    /**
     * Static, so it outlives the start screen; set it before the eraser starts, which reads it in
     * onCreate.
     */
    public static Bitmap bitmap;
}
