/*
 * Backs a list of image files given as paths, showing each in a row with preview, share,
 * set-as-wallpaper and delete buttons. getView creates per-row listener objects that carry this
 * adapter and the row position. Those listeners call back into shareFile or setWallpaper, or
 * change filePaths directly. The hosting activity sits in a static field read by every dialog and
 * intent in the package, so the activity of the most recently constructed adapter is the one all
 * of them use.
 */
package com.quabelio.dulhandressphotosuit.gallery;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quabelio.dulhandressphotosuit.Image_Preview_Activity;
import com.quabelio.dulhandressphotosuit.My_Photo_Creation;
import com.quabelio.dulhandressphotosuit.R;

import java.io.IOException;
import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {
    public static Activity activity;
   /**
    * Paths shown one per row; the constructor replaces this with the caller's list itself, so
    * deletions here also change the caller's list.
    */
   ArrayList<String> filePaths = new ArrayList<>();

    public ImageListAdapter(Activity activity, ArrayList<String> filePaths) {
        // Overwrites the static activity for every adapter instance.
        ImageListAdapter.activity = activity;
        this.filePaths = filePaths;
    }

    /**
     * Scans the file into the media store first; ShareScanListener opens the share chooser once
     * the scan yields a content URI.
     */
    public void shareFile(String text, String filePath) {
        MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, new ShareScanListener(this, text));
    }

    void setWallpaper(String text, String filePath) {
        WallpaperManager instance = WallpaperManager.getInstance(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size is read so that the suggested wallpaper size is half of it; for example,
        // 1080x1920 gives 540x960.
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decodes the full file at ARGB_8888 and hands it to the wallpaper manager; an
            // IOException is only printed, so no toast appears in that case.
            instance.setBitmap(BitmapFactory.decodeFile(filePath, options));
            instance.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.filePaths.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the path; callers read filePaths directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ItemViewHolder holder;
        // Each row is made as wide as the screen.
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        // A new row inflates the layout, looks up its four views once and stores them in the tag;
        // a recycled row reuses the stored holder.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.details_list_img, viewGroup, false);
            holder = new ItemViewHolder();
            view.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(8, 8, 8, 8);
            holder.detailsImage = view.findViewById(R.id.Iv_details_img);
            holder.deleteButton = view.findViewById(R.id.Iv_deledt_img_list);
            holder.shareButton = view.findViewById(R.id.Iv_share_img_list);
            holder.setAsButton = view.findViewById(R.id.Iv_set_as_img_list);
            // This decoded bitmap is shown only until the Glide load below replaces it.
            Bitmap bitmap = BitmapFactory.decodeFile(this.filePaths.get(position));
            holder.detailsImage.setImageBitmap(bitmap);
            view.setTag(holder);
        }else{
            holder = (ItemViewHolder) view.getTag();
        }

        // Listeners are reattached on every call because a recycled view may now show a different
        // position; each one captures the current position.
        holder.detailsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImageListAdapter.activity, Image_Preview_Activity.class);
                intent.putExtra("filepath", ImageListAdapter.this.filePaths.get(position));
                ImageListAdapter.activity.startActivity(intent);
                // Calls the static hook on My_Photo_Creation after starting the preview.
                My_Photo_Creation.onPreviewOpened();
            }
        });
        holder.shareButton.setOnClickListener(new ShareClickListener(this, position));
        holder.setAsButton.setOnClickListener(new WallpaperClickListener(this, position));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        // Glide loads the current path for both new and recycled rows, so recycled rows never keep
        // a stale image.
        Glide.with(activity).load(this.filePaths.get(position)).into(holder.detailsImage);
        System.gc();
        return view;
    }
}
