/*
 * Opens the policy screen through the main screen's settings entries and checks that each entry
 * sets its matching title and loads its bundled html page into the web view. The privacy case also
 * checks that the close button finishes the screen.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy and terms pages from the settings' entries: a title and a bundled html page. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @After
    public void tearDown() {
        // Clears any RxJava hooks installed while the screen ran, so they do not carry into the
        // next test in the same sandbox.
        RxJavaPlugins.reset();
    }

    /**
     * Builds the settings entry's start intent from a freshly opened main screen, using
     * CourseActivityTest's helpers, and opens PolicyActivity from it.
     */
    private static PolicyActivity open(int entry) throws Exception {
        return AppTestSupport.open(CourseActivityTest.fromSettings(CourseActivityTest.main(), entry), PolicyActivity.class).get();
    }

    @Test
    public void privacyShowsItsTitleAndBundledPage() throws Exception {
        PolicyActivity page = open(R.id.tv_private_p);
        assertEquals(page.getString(R.string.index_menu_left_privacy), ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        // Robolectric's WebView shadow records the last URL given to loadUrl, so the test reads
        // what the screen loaded without rendering anything.
        String url = shadowOf((WebView) page.findViewById(R.id.cwb)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy_html/privacypolicy.html", url);
        // Requires at least two files under policy_html, one for each of the pages the two tests
        // expect.
        assertTrue(page.getAssets().list("policy_html").length >= 2);
        page.findViewById(R.id.aiv_web_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void termsShowsItsTitleAndBundledPage() throws Exception {
        PolicyActivity page = open(R.id.tv_terms);
        assertEquals(page.getString(R.string.index_menu_left_clause), ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        assertEquals("file:///android_asset/policy_html/termsofservice.html",
                shadowOf((WebView) page.findViewById(R.id.cwb)).getLastLoadedUrl());
    }
}
