/*
 * Robolectric tests for the rules beneath the app's jobs: the scaling arithmetic, recursive cache
 * deletion, inclusive colour bands and the first saved step, when auto-erase skips a tap, how both
 * undo histories stop and branch, how the tool modes rank, scale clamping, and a cancelled pick.
 * The tests reuse AppJobsTest's helpers to open the eraser and touch its view, and they read
 * PhotoEraseView's package-visible fields directly.
 */
package com.quabelio.dulhandressphotosuit;

import static com.quabelio.dulhandressphotosuit.AppJobsTest.click;
import static com.quabelio.dulhandressphotosuit.AppJobsTest.eraseView;
import static com.quabelio.dulhandressphotosuit.AppJobsTest.eraser;
import static com.quabelio.dulhandressphotosuit.AppJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    /** Where the auto-erase steps are kept; each test has its own external storage. */
    static File temp() {
        return new File(Environment.getExternalStorageDirectory(), "Temp");
    }

    @Test
    public void scaleBitmapPinsTheSideWithTheTighterBound() {
        // A 1000x2000 photo in a 1080x1800 box has ratios 1.08 and 0.9. The smaller ratio, 0.9,
        // gives 900x1800.
        Bitmap portrait = Erase_Photo_Activity.scaleBitmap(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888), 1080, 1800);
        assertEquals(900, portrait.getWidth());
        assertEquals(1800, portrait.getHeight());
        // A 2000x1000 photo has ratios 0.54 and 1.8. The ratio 0.54 gives 1080x540.
        Bitmap landscape = Erase_Photo_Activity.scaleBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 1080, 1800);
        assertEquals(1080, landscape.getWidth());
        assertEquals(540, landscape.getHeight());
    }

    @Test
    public void deleteRecursiveTakesNestedFoldersAndRefusesWhatIsNotThere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File nested = new File(context.getCacheDir(), "a/b/c.png");
        nested.getParentFile().mkdirs();
        nested.createNewFile();
        Erase_Photo_Activity.clearCache(context);
        assertFalse(new File(context.getCacheDir(), "a").exists());
        // Both a null file and a file that does not exist return false.
        assertFalse(Erase_Photo_Activity.deleteRecursive(null));
        assertFalse(Erase_Photo_Activity.deleteRecursive(new File(context.getCacheDir(), "missing")));
    }

    @Test
    public void replaceColorRangeMatchesInclusiveBandsAndKeepsTheUntouchedImageAsStepOne() {
        // Each pixel in row 0 sits exactly on one band edge (red 100 or 120, green 40 or 60, blue
        // 40 or 60). Each pixel in row 1 sits one step outside it. The test therefore shows that
        // both ends of every band match.
        int[] inside = {Color.rgb(100, 50, 50), Color.rgb(120, 50, 50), Color.rgb(110, 40, 50),
                Color.rgb(110, 60, 50), Color.rgb(110, 50, 40), Color.rgb(110, 50, 60)};
        int[] outside = {Color.rgb(99, 50, 50), Color.rgb(121, 50, 50), Color.rgb(110, 39, 50),
                Color.rgb(110, 61, 50), Color.rgb(110, 50, 39), Color.rgb(110, 50, 61)};
        Bitmap photo = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
        photo.setPixels(inside, 0, 6, 0, 0, 6, 1);
        photo.setPixels(outside, 0, 6, 0, 1, 6, 1);
        PhotoEraseView view = new PhotoEraseView(RuntimeEnvironment.getApplication(), photo);

        // The arguments give the red, green and blue bands as minimum and maximum in turn,
        // followed by a half-transparent green that replaces each matching pixel.
        Bitmap result = view.replaceColorRange(photo, 100, 120, 40, 60, 40, 60, 0x8000FF00);
        for (int x = 0; x < 6; x++) {
            assertEquals(0x8000FF00, result.getPixel(x, 0));
            assertEquals(outside[x], result.getPixel(x, 1));
        }
        // sameAs compares pixels. Step 1 must equal the photo as it was before the replacement.
        assertTrue(photo.sameAs(BitmapFactory.decodeFile(new File(temp(), "cut_out_temp_1.png").getPath())));
    }

    @Test
    public void autoEraseSkipsABlackSampleAndACursorOffTheBitmap() {
        Erase_Photo_Activity eraser = eraser(Color.BLACK).get();
        PhotoEraseView view = eraseView(eraser);
        click(eraser, R.id.auto_erase);
        // The sampled point (50, 100) is black, so this tap erases nothing.
        tap(view, 50, 200);
        // The cursor lands at y = -80, off the bitmap, so this tap erases nothing either.
        tap(view, 150, 20);
        Bitmap result = view.getResultBitmap();
        assertEquals(Color.BLACK, result.getPixel(50, 100));
        assertEquals(Color.BLUE, result.getPixel(150, 100));
        // No Temp folder exists, so neither skipped tap saved a step.
        assertFalse(temp().exists());
    }

    @Test
    public void autoEraseHistoryStopsAtBothEndsAndANewEraseDropsTheRedoSteps() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        PhotoEraseView view = eraseView(eraser);
        click(eraser, R.id.auto_erase);
        tap(view, 50, 200);
        tap(view, 150, 200);
        click(eraser, R.id.redo);
        // Redo at the newest step changes nothing, and (150, 100) stays fully transparent.
        assertEquals(0, view.getResultBitmap().getPixel(150, 100));

        // Three undos after two erases: the third finds no older step and leaves the original
        // image.
        for (int undo = 0; undo < 3; undo++) {
            click(eraser, R.id.undo);
        }
        assertEquals(Color.RED, view.getResultBitmap().getPixel(50, 100));
        // A new erase after undo drops the redo steps. The redo below then finds nothing, and the
        // blue half stays.
        tap(view, 50, 200);
        click(eraser, R.id.redo);
        assertEquals(0, view.getResultBitmap().getPixel(50, 100));
        assertEquals(Color.BLUE, view.getResultBitmap().getPixel(150, 100));
    }

    @Test
    public void strokeHistoryRedoesTheLastUndoneAndKeepsEachStrokesPaint() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        PhotoEraseView view = eraseView(eraser);
        click(eraser, R.id.zoom);
        // Undo on an empty stroke history is a no-op.
        click(eraser, R.id.undo);
        assertTrue(view.paths.isEmpty());

        ((SeekBar) eraser.findViewById(R.id.seek)).setProgress(60);
        tap(view, 50, 200);
        Object first = view.paths.get(0);
        ((SeekBar) eraser.findViewById(R.id.seek)).setProgress(10);
        tap(view, 150, 200);
        // Each stroke keeps the brush width in force when it was drawn: 60 for the first and 10
        // for the second.
        assertEquals(60f, ((Paint) view.paints.get(0)).getStrokeWidth(), 0f);
        assertEquals(10f, ((Paint) view.paints.get(1)).getStrokeWidth(), 0f);

        click(eraser, R.id.undo);
        click(eraser, R.id.undo);
        click(eraser, R.id.redo);
        assertEquals(1, view.paths.size());
        // Undoing two strokes and redoing one restores the first stroke, the same path object as
        // before.
        assertSame(first, view.paths.get(0));
    }

    @Test
    public void eraseModeRanksZoomThenEraseThenAutoErase() {
        PhotoEraseView view = new PhotoEraseView(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Erase_Photo_Activity.zoomMode = true;
        Erase_Photo_Activity.eraseMode = true;
        Erase_Photo_Activity.autoEraseMode = true;
        // Zoom ranks above erase, and erase above auto-erase. With no mode set the result is 0.
        assertEquals(1, view.getEraseMode());
        Erase_Photo_Activity.zoomMode = false;
        assertEquals(2, view.getEraseMode());
        Erase_Photo_Activity.eraseMode = false;
        assertEquals(3, view.getEraseMode());
        Erase_Photo_Activity.autoEraseMode = false;
        assertEquals(0, view.getEraseMode());
    }

    @Test
    public void doubleTapNearMaxScaleGoesToMinScaleAndPinchIsClamped() {
        Erase_Photo_Activity eraser = eraser(Color.RED).get();
        PhotoEraseView view = eraseView(eraser);
        click(eraser, R.id.draw);
        // Spreads the fingers from 100 to 795 px, raising the scale far enough that the next
        // double tap is treated as being near maxScale.
        AppJobsTest.pinch(view, 100, 795);
        AppJobsTest.doubleTap(view);
        assertEquals(view.minScale, view.scale, 0f);
        AppJobsTest.doubleTap(view);
        assertEquals(view.maxScale, view.scale, 0f);

        AppJobsTest.pinch(view, 100, 1000);
        // Pinches past either end stop at maxScale and minScale.
        assertEquals(view.maxScale, view.scale, 0f);
        AppJobsTest.pinch(view, 1000, 20);
        assertEquals(view.minScale, view.scale, 0f);
    }

    @Test
    public void aCancelledPickOpensNoEraser() {
        // With the permission granted, onCreate makes no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.setupActivity(Main_Activity.class);
        click(main, R.id.pick_photo);
        // A cancelled result with null data must leave Main_Activity as it was.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
