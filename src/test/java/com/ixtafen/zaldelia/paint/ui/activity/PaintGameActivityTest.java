package com.ixtafen.zaldelia.paint.ui.activity;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.AppTestSupport.launch;
import static com.ixtafen.zaldelia.paint.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util.PathManager;
import data.manager.PlayInfoDbHelper;

/**
 * The paint screen as the home grid opens it, on the bundled picture animal_01: regions 1 (number
 * 1), 2 and 3 (number 2) and 4 (number 3).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintGameActivityTest {
    private static final String CODE = "animal_01";
    private static final int WHITE = 0xFFFFFFFF;

    private MainActivity main;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Runs the main looper, letting background work (saves, image loads) land, until done. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
        throw new AssertionError("timed out");
    }

    private static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static RecyclerView shownGrid(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the picture in the home grid and returns the intent the tap started. */
    private Intent tapInHomeGrid() {
        List<SvgInfoBean> all = main.getHistory();
        int position = 0;
        while (!all.get(position).svgKey.equals(CODE)) position++;
        shownGrid(main.getWindow().getDecorView()).getChildAt(position).performClick();
        return nextStarted(main);
    }

    /** From the app's start: the home grid's tap on the picture opens the paint screen. */
    private PaintGameActivity openPicture() {
        main = open(launch(), MainActivity.class).get();
        PaintGameActivity paint = open(tapInHomeGrid(), PaintGameActivity.class).get();
        // Saves render on a background thread as on a device (the screen waits for the UI thread).
        RxJavaPlugins.reset();
        return paint;
    }

    /** The label centre of a region, from the bundled csv (its label space is the index map's). */
    private static float[] label(int region) {
        try {
            List<String> lines = Files.readAllLines(new File(PathManager.getConfigFile(CODE + ".csv")).toPath());
            String[] f = lines.get(region).split(",");
            return new float[]{Float.parseFloat(f[2]), Float.parseFloat(f[3])};
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static ImageView colorView(Activity paint) {
        return paint.findViewById(R.id._colorView);
    }

    private static int pixel(Activity paint, int region) {
        float[] p = label(region);
        Bitmap bitmap = ((BitmapDrawable) colorView(paint).getDrawable()).getBitmap();
        return bitmap.getPixel((int) p[0], (int) p[1]);
    }

    /** A finger tap on the region's label, mapped through the view's matrix; waits out the reveal. */
    private static void tap(Activity paint, int region) {
        float[] p = label(region);
        ImageView view = colorView(paint);
        view.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        idle(1_000);
    }

    private static int drawnPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int drawn = 0;
        for (int p : pixels) if (p != 0) drawn++;
        return drawn;
    }

    private static String text(Activity paint, int id) {
        return ((TextView) paint.findViewById(id)).getText().toString();
    }

    private static RecyclerView palette(Activity paint) {
        return paint.findViewById(R.id.rv_color);
    }

    private static void pickNumber(Activity paint, int number) {
        palette(paint).getChildAt(number - 1).findViewById(R.id.game_item_view).performClick();
        idle(1_000);
    }

    @Test
    public void aBundledPictureOpensWithItsRegionsAndPalette() {
        PaintGameActivity paint = openPicture();
        // The outline and the region numbers are drawn over the colours.
        assertTrue(drawnPixels(paint.findViewById(R.id._outlineOverlay)) > 0);
        assertTrue(drawnPixels(paint.findViewById(R.id._textOverlay)) > 0);
        assertEquals(3, palette(paint).getAdapter().getItemCount());
        // Number 1 is selected: its unfilled region shows the highlight texture, another number's does not.
        assertNotEquals(WHITE, pixel(paint, 1));
        assertEquals(WHITE, pixel(paint, 4));
        assertEquals(1, (int) SPConfig.GET_PLAY_SVG_COUNT.getValue());
    }
}
