package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The poly prototype screen: nothing in the app starts it, only an explicit intent to its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void startsFromItsManifestEntryAndItsCloseButtonFinishesIt() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GameActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        AppTestSupport.idle(1_000);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
