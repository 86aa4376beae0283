/*
 * Follows remote config values into the code that reads them. A value set on
 * EwConfigSDK.getUmengSource() changes how the privacy dialog's disagree button behaves. JSON
 * saved in the "ew_analytics" preferences under "umeng_config_data" is loaded when the source is
 * created with createImpInstance. It takes precedence over a caller's default, and when nothing is
 * saved the default is written back. tearDown clears that store, so one test's saved JSON cannot
 * reach the next.
 */
package com.ixtafen.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ixtafen.zaldelia.paint.ui.activity.ConsentTest;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import app.prefs.SharedPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote config values from their sources to the switches that read them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // the pool keeps the config store for the next start
        SharedPrefs.getPrefs("ew_analytics").edit().clear().commit();
    }

    /** The Umeng source's cache as a start builds it from what earlier starts saved. */
    private static void startWithSaved(JSONObject saved) {
        SharedPrefs.getPrefs("ew_analytics").edit().putString("umeng_config_data", saved.toString()).commit();
        // Created only after the write above, so it loads the JSON just saved; in the other order
        // it would load the previous store.
        EwConfigSDK.RemoteSource.UMENG.createImpInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCachedDisagreeActionMakesDisagreeEndTheAppAtOnce() {
        MainActivity main = ConsentTest.firstStart();
        // 1 = Exit, where the default (2) asks to confirm first
        EwConfigSDK.getUmengSource().set("ew_policy_disagree_action", "1");
        Dialog policy = ConsentTest.shown(main, "ew_policy_privacy_policy");
        // With the action set to "1", disagreeing ends the app with status 0 at once, and no exit
        // confirmation dialog is shown.
        assertEquals(0, ConsentTest.exitStatusOf(() -> policy.findViewById(R.id.ew_policy_disagree).performClick()));
        assertNull(ConsentTest.shown(main, "ew_policy_exit_confirm"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aValueSavedByAnEarlierStartWinsOverTheCallersDefault() throws Exception {
        startWithSaved(new JSONObject().put("ew_policy_disagree_state", "3"));
        // The saved "3" is returned instead of the default 2, and the value reports LOCAL_SAVED as
        // its source.
        assertEquals(3, EwConfigSDK.getUmengSource().getIntValue("ew_policy_disagree_state", 2));
        assertEquals(EwConfigSDK.ValueSource.LOCAL_SAVED, EwConfigSDK.getUmengSource().get("ew_policy_disagree_state").getSource());
    }

    @Test
    public void withNothingAnywhereTheCallersDefaultIsUsedAndKept() throws Exception {
        startWithSaved(new JSONObject());
        // Nothing is saved, so the default 2 is returned and also stored, as the string "2", in
        // the saved JSON.
        assertEquals(2, EwConfigSDK.getUmengSource().getIntValue("ew_policy_disagree_state", 2));
        String saved = SharedPrefs.getPrefs("ew_analytics").getString("umeng_config_data", "{}");
        assertEquals("2", new JSONObject(saved).getString("ew_policy_disagree_state"));
    }
}
