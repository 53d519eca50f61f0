/*
 * Runs the background-erasing screen. onCreate wires the tool buttons and three seek bars to a
 * PhotoEraseView built from the bitmap in BitmapHolder, and sizes its container to the screen
 * width and the screen height less 120dp. The click handlers set the public static mode flags and
 * move a dark highlight between tool rows through selectedLayout. saveImage puts the view's
 * result, or its drawing cache, into the static resultBitmap, then either shows a loaded
 * interstitial or opens Edit_Photo_Activity; closing the interstitial also opens the editor.
 * onDestroy deletes the app's cache directory.
 */
package com.quabelio.dulhandressphotosuit;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * The lint suppression applies to the whole class, so wrong-constant warnings are silenced in
 * every method here, not only one call.
 */
@SuppressLint("WrongConstant")
public class Erase_Photo_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by saveImage and kept static, so it outlives this activity instance and is reachable
     * from other classes without an intent extra; it holds whatever the most recent save produced,
     * possibly null.
     */
    public static Bitmap resultBitmap;
    /**
     * Tool flags. Each click handler sets exactly one of the three to true. Before any click, both
     * eraseMode and zoomMode are true and autoEraseMode is false.
     */
    public static boolean eraseMode = true;
    public static boolean zoomMode = true;
    public static boolean autoEraseMode;
    RelativeLayout thresholdLayout;
    /**
     * The tool row that is highlighted now. Handlers clear its background to transparent before
     * they highlight a new row, so only one row looks selected at a time.
     */
    LinearLayout selectedLayout;
    private SeekBar brushSeek;
    private SeekBar distanceSeek;
    int brushSize;
    /**
     * Set to seek progress plus 50, so it ranges from 50 to 250.
     */
    int offsetDistance;
    private SeekBar thresholdSeekBar;
    int thresholdSize;
    private PhotoEraseView eraserView;
    private String imagePath;
    private Bitmap bitmap;
    private ImageButton drawButton;
    private ImageButton zoomButton;
    private ImageButton undoButton;
    private ImageButton backButton;
    private ImageButton autoEraseButton;
    private AdView adView;
    RelativeLayout seekbarLayout;
    ProgressDialog progressDialog;

    private InterstitialAd interstitialAd;
    Uri savedImageUri;

    private ImageButton redoButton;

    /**
     * Scales the bitmap to fit the given bounds while keeping its aspect ratio. The side with the
     * tighter bound is pinned to it and the other side is derived from it. For example, a
     * 1000x2000 bitmap with bounds 1080x1800 fits by its height, so the height stays 1800 and the
     * width becomes 1800 / 2000 * 1000 = 900.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // fit inside the given bounds keeping the aspect ratio
        if ((float) maxHeight / height < (float) maxWidth / width)
            maxWidth = (int) (((float) maxHeight / height) * width);
        else
            maxHeight = (int) (((float) maxWidth / width) * height);

        // The final true turns on filtering, which smooths the result when the bitmap is scaled.
        return Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true);
    }

    /**
     * Any exception thrown while deleting is swallowed, so a failed cleanup never stops the
     * caller, onDestroy.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children go before their parent, because File.delete removes only empty
     * directories. It returns false for null or for a path that is neither file nor directory, and
     * stops at the first child that fails, leaving the rest in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            }
        else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
        // Reached only for a directory whose children were all deleted; the directory itself is
        // removed last.
        return fileOrDirectory.delete();
    }

    /**
     * Starts a request only when none is loading or loaded, so repeated calls do not start
     * duplicate loads. interstitialAd must already exist, which onCreate ensures before it calls
     * this.
     */
    private void loadAdIfNeeded() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * A failure to start the editor is only printed; the user stays on this screen.
     */
    private void openEditor() {
        try {
            startActivity(new Intent(this, Edit_Photo_Activity.class));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception x) {
                x.printStackTrace();
            }

        }
    }

    /**
     * Both branches end in openEditor. A shown ad reaches it through the onAdClosed listener set
     * in onCreate; without a loaded ad the editor opens at once.
     */
    private void showAdThenEdit() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openEditor();
        }
    }

    /**
     * Highlights the brush row and hides the threshold panel, then toggles seekbarLayout. The
     * first tap shows it, the next hides it and returns early. The brush row stays highlighted
     * even when the panel is hidden.
     */
    public void SLider_Show(View v) {

        if (selectedLayout != null) {
            try {
                selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        selectedLayout = findViewById(R.id.l_brush);
        selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));

        thresholdLayout.setVisibility(View.INVISIBLE);

        // Only VISIBLE counts as shown, so a GONE panel is treated as hidden and made visible
        // below.
        if (seekbarLayout.getVisibility() == View.VISIBLE) {
            try {
                seekbarLayout.setVisibility(View.INVISIBLE);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        seekbarLayout.setVisibility(View.VISIBLE);
        thresholdLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Always hides the brush panel first, so the two panels are never both open. Only an INVISIBLE
     * threshold panel becomes visible; a VISIBLE or GONE one ends up INVISIBLE.
     */
    public void ThresholdVisible(View v) {
        seekbarLayout.setVisibility(View.INVISIBLE);
        if (thresholdLayout.getVisibility() == View.INVISIBLE) {
            try {
                System.out.println("@@@@@@@@@@");
                thresholdLayout.setVisibility(View.VISIBLE);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        System.out.println("@@@@@@@@@@  ********");
        thresholdLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onClick(View v) {
        // View.equals is identity, so each branch matches only the exact button instance that was
        // clicked.
        if (drawButton.equals(v)) {
            try {
                // This branch changes only the static flags, the highlight and the brush panel; it
                // makes no call on eraserView.
                zoomMode = true;
                eraseMode = false;
                autoEraseMode = false;
                if (selectedLayout != null) {
                    selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                selectedLayout = findViewById(R.id.l_zoom);
                selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                seekbarLayout.setVisibility(View.INVISIBLE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (zoomButton.equals(v)) {
            try {
                if (selectedLayout != null) {
                    selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                selectedLayout = findViewById(R.id.l_erase);
                selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                zoomMode = false;
                eraseMode = true;
                autoEraseMode = false;
                // The flag is handed to the view before the preview and cursor calls, so those
                // calls run with erase mode already set on the view.
                eraserView.setbooleanflag_erase(eraseMode);
                thresholdLayout.setVisibility(View.INVISIBLE);
                eraserView.updateBrushPreview();
                eraserView.drawCursor();


            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser_background);

        // These lookups must follow setContentView; before it, findViewById returns null for every
        // id.
        brushSeek = findViewById(R.id.seek);
        distanceSeek = findViewById(R.id.seek_distance);
        thresholdSeekBar = findViewById(R.id.seek_thresold);
        thresholdLayout = findViewById(R.id.Threshold_layout);
        drawButton = findViewById(R.id.draw);
        zoomButton = findViewById(R.id.zoom);
        undoButton = findViewById(R.id.undo);
        backButton = findViewById(R.id.back);
        redoButton = findViewById(R.id.redo);
        autoEraseButton = findViewById(R.id.auto_erase);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        // eraserView is assigned later in this method. No click is dispatched before onCreate
        // returns, so the field is set by the time this runs.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eraserView.undo();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    eraserView.redo();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        });

        // Both buttons share the activity's onClick, which tells them apart by instance.
        drawButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        // On a fresh instance selectedLayout is still null here, so only the next two lines take
        // effect.
        if (selectedLayout != null) {
            try {
                selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Zoom row is the default highlight; the switch on the view's mode below may move it.
        selectedLayout = findViewById(R.id.l_zoom);
        selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));

        imagePath = getIntent().getStringExtra("image_Uri");
        System.out.println("$$$$$$$$$$$$$$$$$ erase path " + imagePath);
        // The pixels come from BitmapHolder.bitmap, which must be set before this activity starts;
        // if it is null, the next line throws and onCreate fails.
        bitmap = BitmapHolder.bitmap;

        bitmap.getWidth();
        bitmap.getHeight();

        RelativeLayout layout = findViewById(R.id.paintlayout);
        // Auto-erase sets only autoEraseMode to true, refreshes the preview, cursor and crosshair,
        // and always shows the threshold panel in place of the brush panel rather than toggling
        // it.
        autoEraseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedLayout != null) {
                    try {
                        selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                selectedLayout = findViewById(R.id.l_auto_erase);
                selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                zoomMode = false;
                eraseMode = false;
                autoEraseMode = true;
                eraserView.updateBrushPreview();
                eraserView.drawCursor();
                eraserView.drawCrosshair();
                seekbarLayout.setVisibility(View.INVISIBLE);
                thresholdLayout.setVisibility(View.VISIBLE);
            }
        });
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        final int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // 120dp converted to pixels. At density 2.75 on a 1080x2160 screen, px is 330 and
        // canvasHeight is 1830.
        int px = (int) (density * 120);

        // screen height minus 120dp
        final int canvasHeight = screenHeight - px;
        System.out.print("I_width" + bitmap.getWidth() + "I_height" + bitmap.getHeight());
        System.out.println("^^^^^^^^^^^^^^^^^" + scaleBitmap(bitmap, screenWidth, canvasHeight));
        // Resizes the paint container on its first pre-draw. The listener removes itself first, so
        // this runs once. requestLayout applies the new size, and returning true lets the current
        // frame draw.
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                layout.getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = screenWidth;
                params.height = canvasHeight;
                layout.requestLayout();

                return true;
            }

        });
        eraserView = new PhotoEraseView(this, bitmap);
        // Index 0 places the eraser view beneath the layout's other children. saveImage's fallback
        // relies on getChildAt(0) being this view.
        layout.addView(eraserView, 0);
        eraserView.setBackgroundColor(0); // set transparent background


        brushSeek.setMax(100);
        // setProgress runs before the listener is attached, so the initial 30 is not sent to the
        // view; the view keeps its own brush size until the user moves the bar.
        brushSeek.setProgress(30);
        brushSeek.setVisibility(View.VISIBLE);
        brushSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                brushSize = progress;
                eraserView.setBrushSize(brushSize);
                System.out.println(".....333......." + brushSize);

            }
        });
        distanceSeek.setMax(200);
        // Range 0 to 200 maps to an offset of 50 to 250. The initial 100, which would mean 150, is
        // not sent, because the listener is attached afterwards.
        distanceSeek.setProgress(100);
        distanceSeek.setVisibility(View.VISIBLE);
        distanceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                offsetDistance = progress + 50;
                eraserView.setOffsetDistanceSize(offsetDistance);
                System.out.println(".....333......." + progress);

            }
        });
        thresholdSeekBar.setMax(50);
        // Range 0 to 50, starting at 20. As with the other bars, the starting value reaches the
        // view only after the user drags the bar.
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setVisibility(View.VISIBLE);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                thresholdSize = progress;
                eraserView.sethresoldSize(thresholdSize);
                System.out.println(".....333......." + progress);
            }
        });
        int mode = eraserView.getEraseMode();
        // highlight the tool that matches the view's current mode
        switch (mode) {
            // Mode 1 maps to the zoom row, 2 to the erase row and 3 to the auto-erase row. Any
            // other value leaves the l_zoom highlight set above.
            case 1:
                if (selectedLayout != null) {
                    try {
                        selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                selectedLayout = findViewById(R.id.l_zoom);
                selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                break;
            case 2:
                if (selectedLayout != null) {
                    selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                selectedLayout = findViewById(R.id.l_erase);
                selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                break;
            case 3:
                if (selectedLayout != null) {
                    selectedLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                selectedLayout = findViewById(R.id.l_auto_erase);
                selectedLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
                break;
        }

        // Only a request; the runtime may ignore it.
        System.gc();
        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner becomes visible only once an ad loads; a failed load leaves the visibility
        // the layout gave it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }


        });
        // The interstitial is requested once, by loadAdIfNeeded at the end of onCreate, and
        // nothing here reloads it after it closes. A second save in the same session, after the ad
        // has been shown, therefore opens the editor directly.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openEditor();
            }
        });
        loadAdIfNeeded();


    }

    @Override
    protected void onDestroy() {
        // Cache is cleared before super.onDestroy. The finalization and gc calls that follow are
        // only requests to the runtime.
        clearCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    public void saveImage(View view) {
        // Resets the zoom first if the view reports a touch in progress.
        if (eraserView.isTouching()) {
            try {
                eraserView.resetZoom();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The dialog stays up for the 1000 ms delay below and is dismissed before the ad or the
        // editor appears.
        progressDialog = ProgressDialog.show(Erase_Photo_Activity.this, "Please Wait", "Image is processing");

        Handler handler = new Handler();
        // The Runnable is posted to a Handler on the main thread, so it may touch views. It runs
        // after about one second.
        handler.postDelayed(new Runnable() {
            public void run() {

                // If the view returns null, the drawing cache of the first child of paintlayout is
                // used instead.
                resultBitmap = eraserView.getResultBitmap();

                // fall back to the drawing cache of the eraser view
                if (resultBitmap == null) {
                    try {
                        RelativeLayout layout = findViewById(R.id.paintlayout);
                        View view = layout.getChildAt(0);
                        view.setDrawingCacheEnabled(true);

                        // The cache reflects what the view last rendered on screen. If it cannot
                        // be built, resultBitmap stays null and the flow still continues to the ad
                        // or the editor.
                        resultBitmap = view.getDrawingCache();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("$$$$$$$$$$$$$$$$$ erase savedImageUri " + savedImageUri);
                progressDialog.dismiss();

                showAdThenEdit();
            }
        }, 1000);
    }

    /**
     * Toggles only brushSeek. Showing it resets its max to 100 and its progress to 30 while the
     * onCreate listener is still attached. If the user had left it at 50, setProgress(30) fires
     * that listener and sets the view's brush size to 30. The listener is then replaced with an
     * equivalent one.
     */
    public void showSlider(View v) {


        if (brushSeek.getVisibility() == View.VISIBLE) {
            try {
                brushSeek.setVisibility(View.INVISIBLE);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        brushSeek.setVisibility(View.VISIBLE);
        brushSeek.setMax(100);
        brushSeek.setProgress(30);
        brushSeek.setVisibility(View.VISIBLE);
        brushSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                brushSize = progress;
                eraserView.setBrushSize(brushSize);
                System.out.println(".....333......." + brushSize);
            }
        });

    }

}
