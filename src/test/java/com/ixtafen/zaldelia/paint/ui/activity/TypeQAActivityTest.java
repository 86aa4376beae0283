/*
 * Robolectric tests of the tag quiz screen opened from the settings entry, and of what it leaves
 * in SPConfig. Picking a tag and confirming clears IS_SHOW_TYPE_QA and shows a tip dialog while
 * the quiz stays open. Going back finishes the quiz and leaves the switch set. MainActivity starts
 * the quiz on resume only once the played count reaches the stored threshold, and only while the
 * switch is still set. The tests share no fields: each opens its screens through the
 * AppTestSupport and CourseActivityTest helpers.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The theme quiz: from the settings' entry and from the main screen once enough pictures were played. */
@RunWith(RobolectricTestRunner.class)
public class TypeQAActivityTest {

    @After
    public void tearDown() {
        // RxJava's global hooks outlive a test within the same JVM, so they are reset to keep one
        // test's schedulers out of the next.
        RxJavaPlugins.reset();
    }

    /** The intent of the given screen among those the activity started since last asked, or null. */
    static Intent started(android.app.Activity from, Class<?> type) {
        // Drains the whole queue of started intents instead of stopping at the first match, so a
        // later call sees only intents started after this one. If the same screen was started
        // twice, the last intent is kept.
        Intent found = null;
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents without a component are skipped; only an exact class-name match counts.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found = next;
        }
        return found;
    }

    @Test
    public void tagsToggleAndOkRecordsThemAndShowsTheTip() throws Exception {
        TypeQAActivity quiz = AppTestSupport.open(CourseActivityTest.fromSettings(CourseActivityTest.main(), R.id.tv_qa), TypeQAActivity.class).get();
        ViewGroup tags = quiz.findViewById(R.id.cl);
        // The quiz shows two tags in the cl layout, and the first one is used as the sample.
        assertEquals(2, tags.getChildCount());
        TextView animal = (TextView) tags.getChildAt(0);
        // One click selects the tag and turns its text white, and a second click deselects it. The
        // third click leaves it selected, so one tag is chosen when OK is pressed.
        animal.performClick();
        assertEquals(Color.WHITE, animal.getCurrentTextColor());
        animal.performClick();
        assertFalse(Color.WHITE == animal.getCurrentTextColor());
        animal.performClick();

        quiz.findViewById(R.id.tv_ok).performClick();
        // Runs posted work for a second so the preference write and the tip dialog happen before
        // the checks.
        AppTestSupport.idle(1_000);
        assertFalse(SPConfig.IS_SHOW_TYPE_QA.getValue());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertEquals(quiz.getString(R.string.np_choose_like_tip), ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        // The tip is shown over the quiz rather than closing it.
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void backLeavesWithoutClearingTheSwitch() throws Exception {
        TypeQAActivity quiz = AppTestSupport.open(CourseActivityTest.fromSettings(CourseActivityTest.main(), R.id.tv_qa), TypeQAActivity.class).get();
        quiz.findViewById(R.id.iv_back).performClick();
        assertTrue(quiz.isFinishing());
        // Because the switch is still set, the quiz can be offered again.
        assertTrue(SPConfig.IS_SHOW_TYPE_QA.getValue());
    }

    @Test
    public void theMainScreenOpensItOnceThePlayCountIsReached() throws Exception {
        // Clears process-wide state so the threshold has its first-start value.
        com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.freshProcess();
        Intent started = AppTestSupport.launch();
        // The first start asks after five played pictures.
        assertEquals(5, (int) SPConfig.GET_PLAY_SVG_COUNT_SHOW_QA.getValue());
        // One play below the threshold, so opening the main screen must not start the quiz.
        SPConfig.GET_PLAY_SVG_COUNT.setValue(4);
        ActivityController<MainActivity> main = AppTestSupport.open(started, MainActivity.class);
        assertNull(started(main.get(), TypeQAActivity.class));

        SPConfig.GET_PLAY_SVG_COUNT.setValue(5);
        // Pausing and resuming makes the main screen check the count again; at 5 it starts the
        // quiz and clears the switch.
        main.pause().resume();
        assertNotNull(started(main.get(), TypeQAActivity.class));
        assertFalse(SPConfig.IS_SHOW_TYPE_QA.getValue());
        // With the switch cleared, a further resume starts nothing even though the count still
        // meets the threshold.
        main.pause().resume();
        assertNull(started(main.get(), TypeQAActivity.class));
    }
}
