/*
 * Runs AppStart in a freshly reset process and checks that the main screen lists the picture the
 * sample server serves online.
 */
package com.ixtafen.zaldelia.paint;

import static org.junit.Assert.assertTrue;

import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command runs on the sample server data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Before
    public void setUp() {
        // Resets the process-wide helpers, since the class loader outlives each test.
        AppTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theStartShowsTheSampleServersOnlinePictureInTheHomeList() throws Exception {
        // The list is static, so entries from earlier runs must be dropped first.
        AppStart.reached.clear();
        new AppStart().start();
        // Index 0 is the launcher, and index 1 is the screen it started.
        MainActivity main = (MainActivity) AppStart.reached.get(1);
        assertTrue(main.getHistory().stream().anyMatch(picture -> "ocean_01".equals(picture.svgKey)));
    }
}
