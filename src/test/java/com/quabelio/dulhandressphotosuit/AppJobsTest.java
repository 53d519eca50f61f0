/*
 * Robolectric tests that drive the app's screens from end to end. The helpers build a two-colour
 * photo, start the eraser on it through the static BitmapHolder, and feed the eraser view
 * synthetic touch events. Each test then checks result pixels, files in external storage, static
 * fields or the next started intent. Tests share static state such as BitmapHolder.bitmap,
 * Erase_Photo_Activity.resultBitmap and the eventTime clock, so each test sets whatever it reads
 * before it acts. Native graphics mode lets the tests read real pixel values.
 */
package com.quabelio.dulhandressphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One test a job of the start screen, the eraser and the editor, each through the screens as the app
 * joins them. The host's screen is 320x470 px at density 1, so the eraser's paint area is 320x350.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {
    /**
     * The layouts of the four tool buttons. highlighted() checks their backgrounds to find which
     * tool is selected.
     */
    private static final int[] TOOLS = {R.id.l_zoom, R.id.l_erase, R.id.l_brush, R.id.l_auto_erase};
    /**
     * A shared clock across every event and test. Each event is stamped 100 ms after the one
     * before, so a tap's down and up arrive at t and t+100, and event times never go backwards.
     */
    private static long eventTime;

    /** A photo whose left half is in the given colour and right half blue. */
    static Bitmap photo(int width, int height, int left) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills the whole bitmap blue, and the loop then repaints the left half. For a
        // width of 200, columns 0 to 99 take the colour and 100 to 199 stay blue. For an odd width
        // such as 201, integer division leaves the middle column blue.
        bitmap.eraseColor(Color.BLUE);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width / 2; x++) {
                bitmap.setPixel(x, y, left);
            }
        }
        return bitmap;
    }

    /** Opens the eraser on a 200x300 photo, its left half in the given colour. */
    static ActivityController<Erase_Photo_Activity> eraser(int left) {
        // The photo must be in BitmapHolder before setup, because the eraser reads it in onCreate.
        BitmapHolder.bitmap = photo(200, 300, left);
        return Robolectric.buildActivity(Erase_Photo_Activity.class).setup();
    }

    static PhotoEraseView eraseView(Activity eraser) {
        // Relies on the PhotoEraseView being the first child of the paint layout.
        return (PhotoEraseView) ((ViewGroup) eraser.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    /** Sends one touch event, a finger at each x, y pair. */
    static void touch(View view, int action, float... xy) {
        // Each x, y pair becomes one pointer. A trailing odd value is dropped by the integer
        // division.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their indexes, 0 for the first finger and 1 for the second.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        eventTime += 100;
        // The down time is fixed at 0. Meta state, button state, device, edge flags, source and
        // flags are all 0, and both precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, eventTime, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers go down the first spacing apart and move to the second. */
    static void pinch(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger (index 1) goes down `from` px to the right of the first. For example,
        // pinch(view, 100, 200) doubles the spacing from 100 to 200, which the zoom test expects
        // to give a scale of 2.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100 + from, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 100 + to, 100);
        // The second finger lifts before the first, so the gesture ends with a single-pointer
        // ACTION_UP.
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100 + to, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
    }

    /** A finger goes down and up; in auto-erase mode the cursor samples 100 px above it. */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void doubleTap(View view) {
        tap(view, 100, 100);
        tap(view, 100, 100);
        // Advances the main looper by 2 s, so that callbacks delayed during the taps have run
        // before the test reads the scale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static List<Integer> highlighted(Activity eraser) {
        List<Integer> ids = new ArrayList<>();
        for (int id : TOOLS) {
            ColorDrawable background = (ColorDrawable) eraser.findViewById(id).getBackground();
            // A null background counts as not highlighted. A background that is not a
            // ColorDrawable throws ClassCastException.
            if (background != null && background.getColor() == Color.parseColor("#1F1F1F")) {
                ids.add(id);
            }
        }
        return ids;
    }

    @Test
    public void pickPhotoFitsItToThePaintAreaAndOpensTheEraser() throws Exception {
        // setupActivity runs the activity through create, start and resume.
        Main_Activity main = Robolectric.setupActivity(Main_Activity.class);
        ShadowActivity start = shadowOf(main);
        click(main, R.id.pick_photo);
        Intent pick = start.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File file = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(1000, 2000, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.fromFile(file);
        // receiveResult hands the pick back to Main_Activity.onActivityResult, with a file Uri
        // standing for the picked image.
        start.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent erase = start.getNextStartedActivity();
        assertEquals(Erase_Photo_Activity.class.getName(), erase.getComponent().getClassName());
        assertEquals(picked.toString(), erase.getStringExtra("image_Uri"));
        // The paint area is 320 px wide and 470 - 120 = 350 px high. For the 1000x2000 photo the
        // width ratio is 0.32 and the height ratio 0.175. The height is the tighter bound, so the
        // photo becomes 175x350.
        assertEquals(175, BitmapHolder.bitmap.getWidth());
        assertEquals(350, BitmapHolder.bitmap.getHeight());

        click(main, R.id.my_creations);
        assertEquals(My_Photo_Creation.class.getName(), start.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualEraseClearsAlongTheStrokeUnderTheOffsetCursor() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        PhotoEraseView view = eraseView(eraser);
        // The zoom button selects the manual erase tool. The panels test shows that l_erase is
        // highlighted after it.
        click(eraser, R.id.zoom);
        ((SeekBar) eraser.findViewById(R.id.seek)).setProgress(60);
        ((SeekBar) eraser.findViewById(R.id.seek_distance)).setProgress(0);
        // The brush seek bar's progress of 60 becomes the erase stroke width of 60.
        assertEquals(60f, view.erasePaint.getStrokeWidth(), 0f);

        touch(view, MotionEvent.ACTION_DOWN, 20, 200);
        touch(view, MotionEvent.ACTION_MOVE, 180, 200);
        touch(view, MotionEvent.ACTION_UP, 180, 200);

        // One down-move-up sequence makes exactly one path.
        assertEquals(1, view.paths.size());
        Bitmap result = view.getResultBitmap();
        // the cursor sits 50 px above the finger: the stroke runs along y = 150
        assertEquals(0, Color.alpha(result.getPixel(100, 150)));
        // The point (50, 200) lies 50 px from the stroke's centre line. That is beyond the 30 px
        // half-width of a 60 px stroke, so the pixel stays red.
        assertEquals(Color.RED, result.getPixel(50, 200));
    }

    @Test
    public void autoEraseClearsTheSampledColourAndKeepsEachStep() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        PhotoEraseView view = eraseView(eraser);
        click(eraser, R.id.auto_erase);
        ((SeekBar) eraser.findViewById(R.id.seek_thresold)).setProgress(10);

        // The cursor samples the point 100 px above the tap, (50, 100), which lies in the red left
        // half.
        tap(view, 50, 200);

        Bitmap result = view.getResultBitmap();
        // The red pixel at (20, 20) is cleared although it is far from the tap, because the erase
        // removes every pixel of the sampled colour. The blue half is left as it was.
        assertEquals(0, Color.alpha(result.getPixel(20, 20)));
        assertEquals(Color.BLUE, result.getPixel(150, 20));
        File temp = new File(Environment.getExternalStorageDirectory(), "Temp");
        // Step 1 keeps the image before the erase and step 2 the image after it.
        assertTrue(new File(temp, "cut_out_temp_1.png").exists());
        assertTrue(new File(temp, "cut_out_temp_2.png").exists());
    }

    @Test
    public void undoAndRedoStepThroughAutoErasesAndStrokes() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        PhotoEraseView view = eraseView(eraser);
        click(eraser, R.id.auto_erase);
        tap(view, 50, 200);
        click(eraser, R.id.undo);
        assertEquals(Color.RED, view.getResultBitmap().getPixel(20, 20));
        click(eraser, R.id.redo);
        // Redo brings back the cleared state of the auto-erase history.
        assertEquals(0, Color.alpha(view.getResultBitmap().getPixel(20, 20)));

        // Switches to the manual erase tool, whose strokes have a separate undo history made of
        // paths.
        click(eraser, R.id.zoom);
        tap(view, 20, 200);
        click(eraser, R.id.undo);
        assertEquals(0, view.paths.size());
        click(eraser, R.id.redo);
        assertEquals(1, view.paths.size());
    }

    @Test
    public void zoomToolPansPinchesAndDoubleTaps() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        PhotoEraseView view = eraseView(eraser);
        // The draw button selects the zoom and pan tool, as the highlight check in the panels test
        // shows.
        click(eraser, R.id.draw);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 130, 140);
        touch(view, MotionEvent.ACTION_UP, 130, 140);
        // A single finger moving by (30, 40) pans the offsets by the same amounts while the scale
        // is 1.
        assertEquals(30f, view.offsetX, 0f);
        assertEquals(40f, view.offsetY, 0f);

        // Doubling the finger spacing from 100 to 200 sets the scale to 2.
        pinch(view, 100, 200);
        assertEquals(2f, view.scale, 0f);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        // Starting from scale 2, the spacing grows from 100 to 150, a factor of 1.5, so the scale
        // becomes 3.
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 250, 100);
        float offsetX = view.offsetX;
        // Without the index shift this lifts pointer 0, the finger at (100, 100). The finger at x
        // 250 stays down.
        touch(view, MotionEvent.ACTION_POINTER_UP, 100, 100, 250, 100);
        touch(view, MotionEvent.ACTION_MOVE, 260, 100);
        assertEquals(3f, view.scale, 0f);
        // The remaining finger moves from 250 to 260, so panning carries on from it by 10 px with
        // no jump.
        assertEquals(offsetX + 10, view.offsetX, 0f);
        touch(view, MotionEvent.ACTION_UP, 260, 100);
        doubleTap(view);
        // A double tap at scale 3 goes to maxScale.
        assertEquals(view.maxScale, view.scale, 0f);
    }

    @Test
    public void panelsToggleAndOneToolIsHighlighted() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        View brushPanel = eraser.findViewById(R.id.seekbar_layout);
        View thresholdPanel = eraser.findViewById(R.id.Threshold_layout);
        // Exactly one tool is highlighted when the eraser opens.
        assertEquals(1, highlighted(eraser).size());

        click(eraser, R.id.brush);
        assertEquals(View.VISIBLE, brushPanel.getVisibility());
        assertEquals(List.of(R.id.l_brush), highlighted(eraser));
        click(eraser, R.id.threshold);
        assertEquals(View.VISIBLE, thresholdPanel.getVisibility());
        // The brush and threshold panels exclude each other: opening one hides the other.
        assertEquals(View.INVISIBLE, brushPanel.getVisibility());
        click(eraser, R.id.threshold);
        assertEquals(View.INVISIBLE, thresholdPanel.getVisibility());
        click(eraser, R.id.size);
        // The size button toggles only the brush seek bar.
        assertEquals(View.INVISIBLE, eraser.findViewById(R.id.seek).getVisibility());
        click(eraser, R.id.size);
        assertEquals(View.VISIBLE, eraser.findViewById(R.id.seek).getVisibility());

        click(eraser, R.id.draw);
        assertEquals(List.of(R.id.l_zoom), highlighted(eraser));
        click(eraser, R.id.zoom);
        assertEquals(List.of(R.id.l_erase), highlighted(eraser));
        click(eraser, R.id.auto_erase);
        assertEquals(List.of(R.id.l_auto_erase), highlighted(eraser));
        // Choosing auto erase also shows the threshold panel.
        assertEquals(View.VISIBLE, thresholdPanel.getVisibility());
    }

    @Test
    public void saveRendersTheResultAndOpensTheEditor() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        // Clearing the field first proves that the save below produced a fresh bitmap.
        Erase_Photo_Activity.resultBitmap = null;
        click(eraser, R.id.save);
        // Lets work posted to the main looper by the save finish before the result and the next
        // intent are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The result keeps the photo's 200x300 size, not the 320x350 size of the paint area.
        assertEquals(200, Erase_Photo_Activity.resultBitmap.getWidth());
        assertEquals(300, Erase_Photo_Activity.resultBitmap.getHeight());
        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(Edit_Photo_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backClosesTheEraserAndLeavingEmptiesTheCache() throws Exception {
        ActivityController<Erase_Photo_Activity> controller = eraser(Color.RED);
        Erase_Photo_Activity eraser = controller.get();
        File cached = new File(eraser.getCacheDir(), "step/old.png");
        // Puts a file inside a cache subfolder, so the check below shows that clearing the cache
        // deletes folders recursively.
        cached.getParentFile().mkdirs();
        cached.createNewFile();

        click(eraser, R.id.back);
        assertTrue(eraser.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(cached.getParentFile().exists());
    }

    @Test
    public void bannerStaysHiddenWhileNoAdHasLoaded() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        // Passes for both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, eraser.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void editorShowsTheResultAndSavesItIntoTheCreationsFolder() {
        // Set before setup, because the editor's onCreate reads the field.
        Erase_Photo_Activity.resultBitmap = photo(60, 40, Color.RED);
        Edit_Photo_Activity editor = Robolectric.setupActivity(Edit_Photo_Activity.class);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_image)).getDrawable();
        // assertSame shows that the editor displays the very instance from the field.
        assertSame(Erase_Photo_Activity.resultBitmap, shown.getBitmap());

        click(editor, R.id.save);
        File[] saved = My_Photo_Creation.getCreationsFolder().listFiles();
        // Exactly one file is expected, because each test starts with empty external storage.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // PNG is lossless, so the red pixel reads back unchanged.
        assertEquals(Color.RED, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(0, 0));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(My_Photo_Creation.class.getName(), next.getComponent().getClassName());
    }
}
