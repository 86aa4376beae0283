/*
 * Tests the launcher's first-run copy of bundled pictures, themes, frames, papers, textures and
 * walls into the app's databases and files. launch() resolves the manifest's launcher, makes the
 * io scheduler a trampoline so the copy runs during setup, then drains the main looper and resets
 * RxJava. The tests check the copied counts and files, that a second launch adds no duplicates,
 * and how colour walls and image walls are stored differently.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.database.obj.WallResBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.FrameResDao;
import app.database.PaperResDao;
import app.database.TextureResDao;
import app.database.WallResDao;
import app.util.PathManager;
import data.manager.SvgInfoDbHelper;
import data.manager.ThemeInfoDbHelper;

/** The launcher's first-run copy of the bundled pictures and decorations. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Starts the launcher the manifest names; its copy task runs on the calling thread. */
    private static void launch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(LauncherActivity.class.getName(), name);
        // With io work on the calling thread, the copy has finished when setup() returns, so no
        // waiting is needed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            Robolectric.buildActivity(LauncherActivity.class, intent).setup();
            // idle() runs only the tasks due now and leaves the clock where it is.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally so that a failed setup does not leave the trampoline in place for
            // later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void firstStartCopiesTheBundledConfigs() {
        launch();
        // These counts match the bundled sample data: 4 pictures, 2 visible themes, and 3 each of
        // frames, papers and textures.
        assertEquals(4, SvgInfoDbHelper.getInstance().findAll().size());
        assertEquals(2, ThemeInfoDbHelper.getInstance().findVisible().size());
        assertEquals(3, FrameResDao.FrameResTableHelper.getInstance().findVisible().size());
        assertEquals(3, PaperResDao.PaperResTableHelper.getInstance().findVisible().size());
        assertEquals(3, TextureResDao.Companion.getInstance().queryVisible().size());
        assertTrue(new File(PathManager.getFrameFile("frame_1.png")).exists());
        assertTrue(new File(PathManager.getThumbFile("animal_01.webp")).exists());
        // The first run also stores the default texture's file path as the chosen texture.
        assertEquals(PathManager.getTextureFile("paint_background_8.png"), SPConfig.GET_TEXTURE_PATH.getValue());
    }

    @Test
    public void aSecondStartAddsNothingAlreadyCopied() {
        launch();
        // The number of walls after one launch is the baseline, since the check is that nothing is
        // added again.
        int walls = WallResDao.Companion.getInstance().queryVisible().size();
        launch();
        assertEquals(4, SvgInfoDbHelper.getInstance().findAll().size());
        assertEquals(3, FrameResDao.FrameResTableHelper.getInstance().findVisible().size());
        assertEquals(walls, WallResDao.Companion.getInstance().queryVisible().size());
    }

    @Test
    public void aColourWallKeepsItsColourAndAnImageWallItsFile() {
        launch();
        List<WallResBean> walls = WallResDao.Companion.getInstance().queryVisible();
        WallResBean colour = null, image = null;
        for (WallResBean wall : walls) {
            // A colour wall stores its colour as its file name, so the name and the colour are the
            // same string.
            if ("#F3E9DC".equals(wall.getFileName())) colour = wall;
            if ("wall_1.png".equals(wall.getFileName())) image = wall;
        }
        assertNotNull(colour);
        assertEquals("#F3E9DC", colour.getColor());
        assertNotNull(image);
        assertNull(image.getColor());
        assertTrue(new File(image.getResPath()).exists());
        // No file is written for a colour wall, unlike an image wall, whose resource path exists.
        assertFalse(new File(PathManager.getWallFile("#F3E9DC")).exists());
    }
}
