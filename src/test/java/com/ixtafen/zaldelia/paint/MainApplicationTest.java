package com.ixtafen.zaldelia.paint;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application the manifest names starts and runs its whole onCreate. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startsFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, MainApplication.getContext());
        // the last step before the loaders: the play data book's folder
        assertTrue(new File(app.getFilesDir(), "db_play_data2").isDirectory());
    }
}
