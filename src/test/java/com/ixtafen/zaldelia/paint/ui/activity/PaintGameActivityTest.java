package com.ixtafen.zaldelia.paint.ui.activity;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.AppTestSupport.launch;
import static com.ixtafen.zaldelia.paint.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.nativead.AdInjectorAdapter;
import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import app.adapter.SvgPlayAdapter;
import app.database.AdornDatabaseHelper;
import app.dialog.TextureDialog;
import app.dialog.TipPurchaseDialog;
import app.sound.FillMusic;
import app.storage.ClickGuard;
import app.util.PathManager;
import audio.SoundPlayer;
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
    private ActivityController<PaintGameActivity> screen;

    /**
     * Drops the process-wide database helpers an earlier test in this JVM left bound to its own
     * application, and the tap guard's times (each test is a new process on a device).
     */
    @Before
    public void freshProcess() throws Exception {
        com.ixtafen.zaldelia.paint.AppTestSupport.freshProcess();
    }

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

    /** Lets background work and what it posts back run for a second. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1_000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The first list (in view order) whose adapter is of the given type. */
    private static RecyclerView list(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i), adapterType);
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
        // Only what the tap starts (statics kept from an earlier test's launch can start another home screen).
        while (shadowOf(main).getNextStartedActivity() != null) ;
        list(main.getWindow().getDecorView(), AdInjectorAdapter.class).getChildAt(position).performClick();
        return nextStarted(main);
    }

    /** From the app's start: the home grid's tap on the picture opens the paint screen. */
    private PaintGameActivity openPicture() {
        main = open(launch(), MainActivity.class).get();
        screen = open(tapInHomeGrid(), PaintGameActivity.class);
        PaintGameActivity paint = screen.get();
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

    @Test
    public void aTapFillsOnlyAnUnfilledRegionOfTheSelectedNumber() {
        PaintGameActivity paint = openPicture();
        tap(paint, 4);
        assertEquals(WHITE, pixel(paint, 4));
        assertEquals("", text(paint, R.id.tv_progress));

        tap(paint, 1);
        assertEquals(0xFFBDE4F4, pixel(paint, 1));
        assertEquals("25%", text(paint, R.id.tv_progress));
        // Number 1 is done: marked in the palette, and number 2 is selected (its regions highlighted).
        assertTrue(paint.getColorBeans().get(0).isDone());
        assertNotEquals(WHITE, pixel(paint, 2));

        pickNumber(paint, 1);
        tap(paint, 1);
        assertEquals("25%", text(paint, R.id.tv_progress));
    }

    @Test
    public void aHintFillsTheSelectedNumberAndUsesAClue() {
        PaintGameActivity paint = openPicture();
        assertEquals("3", text(paint, R.id.tv_clue_num));
        pickNumber(paint, 2);
        paint.findViewById(R.id.iv_tip).performClick();
        idle(1_000);
        assertEquals(0xFFFF9F43, pixel(paint, 2));
        assertEquals(0xFFFF9F43, pixel(paint, 3));
        assertEquals(WHITE, pixel(paint, 1));
        assertEquals("50%", text(paint, R.id.tv_progress));
        assertEquals("2", text(paint, R.id.tv_clue_num));
        assertEquals(2, (int) SPConfig.GAME_CLUE_NUMBER.getValue());
    }

    @Test
    public void withNoClueLeftTheHintOffersMore() {
        SPConfig.GAME_CLUE_NUMBER.setValue(0);
        PaintGameActivity paint = openPicture();
        paint.findViewById(R.id.iv_tip).performClick();
        idle(1_000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipPurchaseDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(WHITE, pixel(paint, 4));
        assertEquals("", text(paint, R.id.tv_progress));
    }

    @Test
    public void theLastRegionSavesTheFinishedWorkAndOpensShare() {
        PaintGameActivity paint = openPicture();
        for (int region = 1; region <= 4; region++) {
            tap(paint, region);
        }
        Intent share = nextStarted(paint);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("2005", false));
        PlayInfoBean play = PlayInfoDbHelper.getInstance().findByKey(share.getStringExtra("2002"));
        assertTrue(play.isDone);
        assertEquals(1f, play.gameProgress, 0f);
        assertTrue(new File(play.playImgPath).exists());
        assertTrue(new File(play.frameImgPath).exists());
        assertEquals(1, (int) SPConfig.GET_DONE_SVG_COUNT.getValue());
        // Once the share screen has shown the finished picture, it closes the game.
        open(share, ShareActivity.class);
        waitFor(paint::isFinishing);
    }

    @Test
    public void progressIsSavedOnLeavingAndResumedFromTheWorksTab() {
        PaintGameActivity paint = openPicture();
        tap(paint, 1);
        paint.findViewById(R.id.iv_back).performClick();
        waitFor(paint::isFinishing);
        String playKey = paint.getIntent().getStringExtra("play_key");
        assertEquals(0.25f, PlayInfoDbHelper.getInstance().findByKey(playKey).gameProgress, 0f);

        main.findViewById(R.id.iv_work).performClick();
        idle(1_000);
        RecyclerView works = list(main.getWindow().getDecorView(), SvgPlayAdapter.class);
        assertEquals(1, works.getAdapter().getItemCount());
        works.getChildAt(0).performClick();
        idle(1_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text).performClick();
        Intent resume = nextStarted(main);
        assertEquals(playKey, resume.getStringExtra("play_key"));

        PaintGameActivity again = open(resume, PaintGameActivity.class).get();
        // Loading runs on a background thread now: wait for the picture.
        waitFor(() -> colorView(again).getDrawable() != null && again.getColorBeans().size() == 3);
        assertEquals(0xFFBDE4F4, pixel(again, 1));
        assertEquals("25%", text(again, R.id.tv_progress));
        assertTrue(again.getColorBeans().get(0).isDone());
        tap(again, 2);
        assertEquals("50%", text(again, R.id.tv_progress));
    }

    @Test
    public void aBackDuringTheProgressSaveKeepsTheWorkWithItsThumbnail() {
        PaintGameActivity paint = openPicture();
        tap(paint, 1);
        // The second fill's progress save is held on its background thread until back is pressed.
        CountDownLatch held = new CountDownLatch(1);
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(r -> io.scheduleDirect(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            r.run();
        })));
        tap(paint, 2);
        paint.findViewById(R.id.iv_back).performClick();
        held.countDown();
        // The Works list takes the work, then the screen goes as Android ends a finished activity.
        waitFor(() -> main.getAll().size() == 1);
        screen.pause().stop().destroy();
        settle();

        main.findViewById(R.id.iv_work).performClick();
        idle(1_000);
        assertEquals(1, list(main.getWindow().getDecorView(), SvgPlayAdapter.class).getAdapter().getItemCount());
        assertEquals(0.5f, main.getAll().get(0).gameProgress, 0f);
        assertTrue(new File(main.getAll().get(0).playImgPath).exists());
    }

    @Test
    public void afterHomeAndReturnTheSelectedNumberIsStillHighlighted() {
        PaintGameActivity paint = openPicture();
        tap(paint, 1);
        assertNotEquals(WHITE, pixel(paint, 2));
        // Home saves the work (with its thumbnail), then the screen comes back.
        screen.pause().stop();
        String playKey = paint.getIntent().getStringExtra("play_key");
        waitFor(() -> PlayInfoDbHelper.getInstance().findByKey(playKey) != null);
        settle();
        screen.restart().start().resume();
        idle(1_000);
        assertNotEquals(WHITE, pixel(paint, 2));
        assertNotEquals(WHITE, pixel(paint, 3));
    }

    @Test
    public void theTextureDialogChangesTheHighlightItsColourAndTheFillMusic() throws Exception {
        PaintGameActivity paint = openPicture();
        paint.findViewById(R.id.iv_texture).performClick();
        idle(1_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TextureDialog && dialog.isShowing());

        // No texture: the selected number's regions show the highlight colour alone (light grey at first).
        ((RecyclerView) dialog.findViewById(R.id.rv_texture)).getChildAt(0).performClick();
        waitFor(() -> pixel(paint, 1) == 0xFFDEDEDE);
        assertEquals("", SPConfig.GET_TEXTURE_PATH.getValue());
        // The second colour of the palette (soft red).
        ((RecyclerView) dialog.findViewById(R.id.rv_color)).getChildAt(2).findViewById(R.id.game_item_color).performClick();
        waitFor(() -> pixel(paint, 1) == 0xFFFF8A8A);
        assertEquals(0xFFFF8A8A, (int) SPConfig.GET_TEXTURE_COLOR.getValue());

        // The second fill track plays on each fill.
        ((RecyclerView) dialog.findViewById(R.id.rv_fill_music)).getChildAt(2).performClick();
        assertEquals(7, (int) SPConfig.GET_ALONE_COLOR_MUSIC_ID.getValue());
        dialog.findViewById(R.id.iv_close).performClick();
        idle(1_000);
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(FillMusic.Companion.getInstance()));
        sounds.clearPlayed();
        tap(paint, 1);
        assertTrue(sounds.wasResourcePlayed(R.raw.m_fill_alone_2));
    }

    private static float[] matrix(Activity paint) {
        float[] values = new float[9];
        colorView(paint).getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers spread apart about the view centre, then one finger drags. */
    private static void pinchThenDrag(Activity paint) {
        ImageView view = colorView(paint);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        for (int step = 0; step <= 5; step++) {
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = cx + (i == 0 ? -1 : 1) * (20 + step * 15);
                at[i].y = cy;
            }
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : step == 5 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (step + 1), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_MOVE, cx - 95, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_MOVE, cx - 55, cy + 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, cx - 55, cy + 40, 0));
        idle(1_000);
    }

    @Test
    public void thePictureZoomsAndPansAndTheZoomButtonFitsItBack() {
        PaintGameActivity paint = openPicture();
        float[] fit = matrix(paint);
        pinchThenDrag(paint);
        float[] moved = matrix(paint);
        assertTrue(moved[android.graphics.Matrix.MSCALE_X] > fit[android.graphics.Matrix.MSCALE_X] * 1.5f);
        assertNotEquals(fit[android.graphics.Matrix.MTRANS_Y], moved[android.graphics.Matrix.MTRANS_Y], 1f);
        // Taps still land on their region through the moved matrix.
        tap(paint, 1);
        assertEquals("25%", text(paint, R.id.tv_progress));

        paint.findViewById(R.id.iv_zoom).performClick();
        idle(1_000);
        assertEquals(Arrays.toString(fit), Arrays.toString(matrix(paint)));
    }
}
