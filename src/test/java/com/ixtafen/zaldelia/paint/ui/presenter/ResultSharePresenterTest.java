/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of the image
 * ResultSharePresenter.makeImage writes for a finished picture. Before each test a finished play
 * is prepared through ShareActivityTest and loaded into a ShareDataPresenter with video off. make
 * then sets a frame (or none) and a wall on that shared presenter, runs makeImage and decodes the
 * file reported to onStatusChanged. The checks read pixels: the SKY colour locates the picture's
 * corner, the wall colour or tile appears at the edge, and a spot near the bottom shows the
 * watermark unless IS_REMOVE_WATERMARK is on. tearDown turns that option off again.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean;
import com.ixtafen.zaldelia.paint.database.obj.WallResBean;
import com.ixtafen.zaldelia.paint.ui.activity.ShareActivityTest;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.database.FrameResDao;
import app.database.WallResDao;

/** How makeImage composes wall, picture, frame and watermark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultSharePresenterTest {
    /**
     * Colour searched for in the output to find the picture's pixels.
     */
    private static final int SKY = 0xFFBDE4F4;
    /**
     * Shared by every make call in a test, so each call replaces only the frame and the wall.
     */
    private ShareDataPresenter data;
    private String made;

    @Before
    public void finishedPicture() throws Exception {
        launch();
        String playKey = ShareActivityTest.finishedPlay();
        // A one-element array lets the lambda record whether the resources were found.
        boolean[] found = new boolean[1];
        data = new ShareDataPresenter(on -> found[0] = on);
        // Loading finishes on posted work, so the test idles before checking found.
        data.setResourceKeys("", ShareActivityTest.CODE, ShareActivityTest.CODE, playKey);
        idle(100);
        assertTrue(found[0]);
        data.setVideo(false);
    }

    @After
    public void tearDown() {
        SPConfig.IS_REMOVE_WATERMARK.setValue(false);
        RxJavaPlugins.reset();
    }

    private Bitmap make(String frame, String wall) throws Exception {
        data.setFrame(frame == null ? null : pickFrame(frame));
        data.setWall(pickWall(wall));
        // Reset so that a path left by an earlier make cannot satisfy assertNotNull.
        made = null;
        new ResultSharePresenter(RuntimeEnvironment.getApplication(), data, new StatusCallback() {
            @Override public void onStatusChanged(boolean video, String path) { made = path; }
            @Override public void onProgress(boolean video, float percent) { }
            @Override public void onVisibilityChanged(boolean visibility) { }
            @Override public void onClose() { }
        }).makeImage();
        // makeImage completes on posted work, so the looper runs for a second before reading made.
        idle(1_000);
        assertNotNull(made);
        try (InputStream in = new FileInputStream(made)) {
            Bitmap out = BitmapFactory.decodeStream(in);
            // The output's width always equals getImageMaxSide.
            assertEquals(data.getImageMaxSide(), out.getWidth());
            return out;
        }
    }

    private static FrameResBean pickFrame(String key) {
        // Only frames visible at the current time are searched; an unknown key fails with the key
        // as the message.
        for (FrameResBean f : FrameResDao.FrameResTableHelper.getInstance().findVisibleBefore(System.currentTimeMillis())) {
            if (key.equals(f.getKey())) return f;
        }
        throw new AssertionError(key);
    }

    private static WallResBean pickWall(String key) {
        for (WallResBean w : WallResDao.Companion.getInstance().queryBeforeTime(System.currentTimeMillis())) {
            if (key.equals(w.getKey())) return w;
        }
        throw new AssertionError(key);
    }

    /** Is the corner of the picture's bounding box still the picture (square) or cut away (circle)? */
    private static boolean cornerIsPicture(Bitmap b) {
        // minX and minY are the smallest x and y over all SKY pixels, which may come from
        // different pixels, so together they mark the top-left of the picture's bounding box. If
        // no SKY pixel exists, getPixel past the edge throws.
        int minX = b.getWidth(), minY = b.getHeight();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (near(b.getPixel(x, y), SKY)) {
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                }
            }
        }
        // With a square picture the pixel 3 in from that corner is still SKY; a round frame cuts
        // it away.
        return near(b.getPixel(minX + 3, minY + 3), SKY);
    }

    /**
     * A tolerance of under 12 per channel absorbs scaling and blending; alpha is ignored.
     */
    private static boolean near(int p, int c) {
        return Math.abs(Color.red(p) - Color.red(c)) < 12 && Math.abs(Color.green(p) - Color.green(c)) < 12
                && Math.abs(Color.blue(p) - Color.blue(c)) < 12;
    }

    @Test
    public void aSquareFrameKeepsThePicturesCornersAndARoundOneCutsThem() throws Exception {
        // frame_1 keeps the corner square and frame_2 cuts it round.
        assertTrue(cornerIsPicture(make("frame_1.png", "#F3E9DC")));
        assertFalse(cornerIsPicture(make("frame_2.png", "#F3E9DC")));
        // No frame: the picture, square, two thirds of the side.
        assertTrue(cornerIsPicture(make(null, "#F3E9DC")));
    }

    @Test
    public void aColourWallFillsWithItsColourAndAnImageWallTilesItsImage() throws Exception {
        // A colour wall fills the edge with exactly that colour at full alpha.
        assertEquals(0xFFF3E9DC, make("frame_1.png", "#F3E9DC").getPixel(1, 1));
        Bitmap tile;
        try (InputStream in = new FileInputStream(pickWall("wall_1.png").getResPath())) {
            tile = BitmapFactory.decodeStream(in);
        }
        Bitmap out = make("frame_1.png", "wall_1.png");
        // The output's pixel (1,1) matches the tile's pixel, and the same value repeats one tile
        // width and height further on. This shows the tile repeats from the origin at its own
        // size.
        assertEquals(tile.getPixel(1, 1), out.getPixel(1, 1));
        assertEquals(out.getPixel(1, 1), out.getPixel(1 + tile.getWidth(), 1 + tile.getHeight()));
    }

    @Test
    public void theWatermarkShowsUnlessTheSubscriberSwitchedItOff() throws Exception {
        Bitmap marked = make("frame_1.png", "#F3E9DC");
        // Middle of the width, at 94.5% of the height: the watermark pixel there is darker than
        // the wall, with red below 0x90.
        int x = marked.getWidth() / 2, y = Math.round(marked.getHeight() * 0.945f);
        assertNotEquals(0xFFF3E9DC, marked.getPixel(x, y));
        assertTrue(Color.red(marked.getPixel(x, y)) < 0x90);
        SPConfig.IS_REMOVE_WATERMARK.setValue(true);
        // With the option on, the same spot shows plain wall colour.
        assertEquals(0xFFF3E9DC, make("frame_1.png", "#F3E9DC").getPixel(x, y));
    }
}
