/*
 * Shows a four-page tutorial in a pager, with one button that advances a page at a time and closes
 * the screen after the last page. start puts the is_open flag in the intent, and initViews reads
 * it back and wires up the views. initPresenter then installs a 500 ms scroller, builds the
 * fragments and attaches the adapter. The button hides after each advance and comes back through
 * onFinished, and onPageSelected changes its label on the last page. On destroy, an opened
 * tutorial left before its last page clears ResourceCacheManager's cache.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseDefaultActivity;
import com.ixtafen.zaldelia.paint.ui.view.CourseButton;
import com.zaldelia.lib.ui.tab.TabPager;
import com.magic.paint.pixel.art.color.by.number.R;
import com.safedk.android.utils.Logger;

import app.adapter.FragmentTabAdapter;
import app.analytics2.ResourceCacheManager;
import app.listener.Callback;
import app.settings.CourseFragment;
import app.storage.ScaleTouchHelper;
import app.storage.SystemUiHelper;
import app.util.AnalyticsTracker;
import app.widget.DurationScroller;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class CourseActivity extends BaseDefaultActivity implements ViewPager.OnPageChangeListener, Callback {

    private TabPager pager;
    /**
     * Fragments in page order; its size bounds the next-page check and defines the last page for
     * the label and for the destroy check.
     */
    private LinkedList tutorials = new LinkedList();
    /**
     * Comes from the is_open extra and decides in onDestroy whether leaving early clears the
     * cache.
     */
    private boolean opened = false;
    private CourseButton courseButton;

    /**
     * Adds four fragments, each with an animation asset and a title and subtitle string; adding,
     * removing or reordering here changes the page count and order wherever tutorials.size() is
     * read.
     */
    private void initTutorials() {
        CourseFragment CourseFragment0 = CourseFragment.newInstance("anim_json/tut_scale.json",
                getString(R.string.course_zoom_f), getString(R.string.course_zoom_s));
        CourseFragment CourseFragment1 = CourseFragment.newInstance("anim_json/tut_fill_color.json",
                getString(R.string.course_fill_f), getString(R.string.course_fill_s));
        CourseFragment CourseFragment2 = CourseFragment.newInstance("anim_json/tut_then_color.json",
                getString(R.string.course_con_f), getString(R.string.course_con_s));
        CourseFragment CourseFragment3 = CourseFragment.newInstance("anim_json/tut_like.json",
                getString(R.string.np_tut_title_like), getString(R.string.np_tut_subtitle_like));

        tutorials.add(CourseFragment0);
        tutorials.add(CourseFragment1);
        tutorials.add(CourseFragment2);
        tutorials.add(CourseFragment3);
    }

    /**
     * The flag goes under is_open, the same key initViews reads, where it defaults to false.
     */
    public static void start(Context context, boolean color) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("is_open", color);
        startActivitySafely(context, intent);
    }

    /**
     * Replaces the ViewPager's internal scroller via reflection.
     *
     * @param scroller Scroller
     */
    private void setPagerScroller(Scroller scroller) {
        // Overwrites ViewPager's private mScroller field so page changes use the given scroller;
        // on any failure, such as the field not being found, the trace is printed and the pager
        // keeps its own scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(pager, scroller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    protected void initViews() {
        super.initViews();
        SystemUiHelper.INSTANCE.applyTopMargin(findViewById(R.id.iv_close));
        courseButton = findViewById(R.id.course_btn);
        pager = (TabPager) findViewById(R.id.viewPager);
        opened = getIntent().getBooleanExtra("is_open", false);
        adBanner = AdManager.showBanner(this, (ViewGroup) findViewById(R.id.rl_root));
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.iv_close), 0.9f);
        setClickListenersById(R.id.iv_close, R.id.course_btn);
    }

    @Override
    protected void initPresenter() {
        //pager设置
        DurationScroller scroller = new DurationScroller(activityContext, new AccelerateDecelerateInterpolator());
        // Each animated page change takes 500 ms, eased in and out.
        scroller.setDuration(500);
        setPagerScroller(scroller);


        // One empty title per fragment; keep this count equal to the number added in
        // initTutorials.
        LinkedList titles = new LinkedList() {{
            add("");
            add("");
            add("");
            add("");
        }};

        initTutorials();

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), titles, tutorials);
        // Keeps one page on each side of the current one loaded.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setIsScroll(false);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.iv_close:
                AnalyticsTracker.instance.trackReturn();
                finish();
                break;
            case R.id.course_btn:
                AnalyticsTracker.instance.trackReturn();
                // Worked example: on index 2, nextPage is 3, which is below 4, so the pager moves
                // to the last page; on index 3, nextPage is 4, which is not below 4, so the screen
                // finishes.
                int nextPage = this.pager.getCurrentItem() + 1;
                if (nextPage < tutorials.size()) {
                    this.pager.setCurrentItem(nextPage, true);
                    // The button stays hidden until onFinished shows it again.
                    findViewById(R.id.course_btn).setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        if (this.opened) {
            // With four pages, leaving on index 0 to 2 clears the cache; leaving on index 3 does
            // not.
            if (this.pager.getCurrentItem() < this.tutorials.size() - 1) {
                ResourceCacheManager.clearCache();
            }
        }
        // Runs after the size check; clearing first would make size() - 1 equal -1, and the check
        // would never pass.
        tutorials.clear();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 3 of four pages gets play_now; indexes 0 to 2 get next.
        courseButton.setText(getString(position == tutorials.size() - 1 ? R.string.play_now : R.string.next));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The pager handles the event first, and any exception it throws falls back to the
            // default handling.
            return pager.onTouchEvent(event) || super.onTouchEvent(event);
        } catch (Exception e) {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onFinished() {
        View btn = findViewById(R.id.course_btn);
        // Only a hidden button is shown and animated, so repeated calls don't replay the entrance
        // animation.
        if (btn.getVisibility() != View.VISIBLE) {
            btn.setVisibility(View.VISIBLE);
            btn.startAnimation(AnimationUtils.loadAnimation(this.activityContext, R.anim.enter_from_bottom));
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs a fixed debug line before launching; a null intent is dropped with no error.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
