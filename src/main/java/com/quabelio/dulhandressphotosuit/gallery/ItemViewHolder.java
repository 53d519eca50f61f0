/*
 * Caches a row's four image views so that recycled rows skip findViewById.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.widget.ImageView;

class ItemViewHolder {
    ImageView detailsImage;
    ImageView deleteButton;
    ImageView shareButton;
    ImageView setAsButton;
}
