/*
 * Runs the app under Robolectric against the stub server and saves a PNG of each screen it
 * reaches. start() serves the sample data on port 8790, and its finally block stops the server and
 * clears LocalServer.SERVER_PROPERTY even if run() throws. run() finds the launcher through the
 * package manager. It then loops: build the activity from its intent, let the main looper and real
 * time pass, draw a screenshot, idle further, and take the next started intent. Every built
 * activity goes into the static reached list, which AppStartTest reads afterwards.
 */
package com.ixtafen.zaldelia.paint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.ixtafen.zaldelia.paint.stubserver.LocalServer;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the stubs/ server on the sample
 * server data (src/test/resources/stubserver) at its default address, then the app as Android would,
 * from the manifest's launcher, follows each activity the app starts next and writes a PNG of every
 * screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Stops the loop even if the app keeps starting activities forever, so at most eight screens
     * are shot, numbered 1 to 8.
     */
    private static final int MAX_SCREENS = 8;

    /** The screens the start reached, in order. */
    static final List<Activity> reached = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // The resource folder becomes a File through its URI, so the test resources must sit on
        // disk as a folder.
        LocalServer server = new LocalServer(new File(AppStart.class.getResource("/stubserver").toURI())).start(8790);
        try {
            run();
        } finally {
            server.stop();
            // Cleared so that a later test in the same JVM does not inherit this run's value.
            System.clearProperty(LocalServer.SERVER_PROPERTY);
        }
    }

    private void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Resolves the launcher the way a home screen does: MAIN plus LAUNCHER, limited to this
        // package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // get(0) takes the first match and throws if the manifest declares no launcher;
        // setClassName turns the copied intent into an explicit one.
        Intent next = new Intent(launch).setClassName(app, found.get(0).activityInfo.name);
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                // Only ClassNotFoundException is caught here; a class that is not an Activity
                // fails the cast and ends the test.
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("stops: " + name + " is not in the build yet");
                return;
            }
            // setup() drives the activity through create, start, resume and visible before the
            // waiting begins.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            reached.add(activity);
            // 3 s of the app's time, and of real time for its downloads from the server.
            for (int i = 0; i < 30; i++) {
                // Both steps are needed: idleFor moves the looper's clock and runs what is due,
                // and sleep gives the download threads real time. Thirty rounds of 100 ms make 3 s
                // of each.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            shot(activity, png);
            System.out.println("screen " + n + ": " + name + " -> " + png);
            // Ten more seconds let timed hand-offs, such as a splash that moves on after a delay,
            // fire before the next intent is read. A null result ends the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Lays the decor view out at exactly 720×1280 and draws it into an ARGB_8888 bitmap. Because
     * of NATIVE graphics mode, the drawing gives real pixels. PNG is lossless, so the quality of
     * 100 makes no difference.
     */
    private static void shot(Activity activity, File png) throws Exception {
        View v = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
