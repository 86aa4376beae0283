package com.zaldelia.svg.factory.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zaldelia.svg.factory.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

/** The SVG batch tool, which nothing in the app starts, opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class PolyMaterialActivityTest {

    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 100 100\">"
            + "<polygon points=\"0,0 50,0 0,50\" fill=\"#ff0000\"/>"
            + "<path d=\"M50 50 L100 50 L100 100 Z\" fill=\"#00f\"/></svg>";

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void copyByShapeCountNamesTheCopyAfterTheSvgsShapes() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "poly/in");
        dir.mkdirs();
        byte[] svg = SVG.getBytes(StandardCharsets.UTF_8);
        Files.write(new File(dir, "a.svg").toPath(), svg);

        Context app = RuntimeEnvironment.getApplication();
        PolyMaterialActivity activity = Robolectric.buildActivity(PolyMaterialActivity.class,
                new Intent(app, PolyMaterialActivity.class)).setup().get();
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        ((EditText) activity.findViewById(R.id.ed)).setText("poly/in");
        activity.findViewById(R.id.tv_svg_stream).performClick();
        View loading = activity.findViewById(R.id.view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The walk runs on its own thread and hides the loading view through the main looper.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());

        File copy = new File(dir, "svg-count/Poly_2_.svg");
        assertArrayEquals(svg, Files.readAllBytes(copy.toPath()));
        // Back leaves the screen once the run is over.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
