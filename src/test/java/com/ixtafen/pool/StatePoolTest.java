/*
 * Checks the state StatePool records from the app's start. Every test begins from freshProcess.
 * The first launches MainActivity and checks the stored version name, the foreground flag and the
 * current activity. The other two call StatePool.init again and compare isNewDay, useDaysCount in
 * the "sp_ixtafen" preferences and the "useDays" value before and after. Moving lastUseDay and
 * first_date back by one makes the next init see a new day.
 */
package com.ixtafen.pool;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SharedPrefs;

/** The states the pool keeps from the app's start: version, use days, new day, foreground. */
@RunWith(RobolectricTestRunner.class)
public class StatePoolTest {

    @Before
    public void setUp() {
        AppTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theStartKeepsTheVersionAndTheShownActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers with the app; Robolectric leaves that to the test
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        MainActivity main = AppTestSupport.open(AppTestSupport.launch(), MainActivity.class).get();
        // The stored version must match what the package manager reports for the app itself.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, StatePool.INSTANCE.getCurrentValue("versionName"));
        // This only holds because the lifecycle provider was set up before the launch.
        assertEquals(true, StatePool.getBoolean("foreground", false));
        // The current activity is the very MainActivity instance that was opened.
        assertEquals(main, StatePool.INSTANCE.getCurrentValue("curActivity"));
    }

    private static int useDaysCount() {
        return SharedPrefs.getInt("useDaysCount", 0, "sp_ixtafen");
    }

    @Test
    public void aSecondStartTheSameDayIsNoNewDay() throws Exception {
        int counted = useDaysCount();
        Object useDays = StatePool.INSTANCE.getCurrentValue("useDays");
        // A second init on the same day must not mark a new day or change either day count.
        StatePool.init(RuntimeEnvironment.getApplication());
        assertEquals(false, SharedPrefs.getBoolean("isNewDay", false, "sp_ixtafen"));
        assertEquals(counted, useDaysCount());
        assertEquals(useDays, StatePool.INSTANCE.getCurrentValue("useDays"));
    }

    @Test
    public void aStartOnTheNextDayIsANewDayAndOneMoreUseDay() throws Exception {
        int counted = useDaysCount();
        // The cast fails if "useDays" is not stored as an Integer.
        int useDays = (Integer) StatePool.INSTANCE.getCurrentValue("useDays");
        // the last start was yesterday, and so was the first
        SharedPrefs.putDefault("lastUseDay", SharedPrefs.getInt("lastUseDay", 0, "sp_ixtafen") - 1);
        SharedPrefs.putDefault("first_date", SharedPrefs.getInt("first_date", 0, "sp_ixtafen") - 1);
        // With both dates one day earlier, init must mark a new day and raise both counts by
        // exactly one.
        StatePool.init(RuntimeEnvironment.getApplication());
        assertEquals(true, SharedPrefs.getBoolean("isNewDay", false, "sp_ixtafen"));
        assertEquals(counted + 1, useDaysCount());
        assertEquals(useDays + 1, StatePool.INSTANCE.getCurrentValue("useDays"));
    }
}
