/*
 * Starts AdsDisplayActivity with an explicit intent naming its class, as an outside launch does.
 * It checks that creating the screen turns the debugger on, both in DebuggerRegistry and in the
 * "debugger_info" preferences under "debugger_enable", and that its list shows no items. tearDown
 * turns the debugger off again so later tests do not start with it enabled.
 */
package com.ads.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.magic.paint.pixel.art.color.by.number.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.debugger.DebuggerRegistry;
import app.prefs.SharedPrefs;

/** The debug screen, opened from outside as adb's am start does. */
@RunWith(RobolectricTestRunner.class)
public class AdsDisplayActivityTest {

    @After
    public void tearDown() {
        DebuggerRegistry.INSTANCE.setDebuggerEnabled(false);
    }

    @Test
    public void openingItTurnsTheDebuggerOnForTheNextStartAndShowsNothingWithoutTheKey() {
        Context app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the work done on opening has finished before
        // the asserts.
        AdsDisplayActivity screen = Robolectric.buildActivity(AdsDisplayActivity.class,
                new Intent().setClassName(app, AdsDisplayActivity.class.getName())).setup().get();
        assertTrue(DebuggerRegistry.INSTANCE.isDebuggerEnabled());
        assertTrue(SharedPrefs.getPrefs("debugger_info").getBoolean("debugger_enable", false));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // An adapter with zero items means the list shows nothing.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
