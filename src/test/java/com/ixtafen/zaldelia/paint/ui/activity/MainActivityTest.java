/*
 * Drives the main screen under Robolectric from the app's start. start() runs the launcher, routes
 * RxJava's io work onto the main looper and opens MainActivity; each test then taps views, runs
 * the looper through AppTestSupport.idle and checks the fragments, started intents, dialogs and
 * database helpers. Lookup helpers walk the fragment tree, child managers included, to find a
 * theme's grid or a tab's list. savePlay writes a play and updates its picture row, then calls
 * MainPresenter's refresh so the lists change. The shared controller in main is taken down after
 * each test and RxJava's plugins reset, so a test's scheduler and screen do not reach the next
 * one.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter;
import com.magic.paint.pixel.art.color.by.number.R;

import android.media.MediaPlayer;

import androidx.appcompat.widget.SwitchCompat;

import com.ixtafen.dialog.rate.RateDialog;
import com.ixtafen.zaldelia.paint.config.SPConfig;

import app.dialog.DefaultTipDialog2;
import app.dialog.PlayInfoDialog;
import app.settings.GalleryFragment;
import app.settings.GeneralSettingsFragment;
import app.settings.TextureColorFragment;
import app.util.AnalyticsTracker;
import app.settings.MineFragment;
import app.settings.PlayFragment;
import app.settings.TypeFragment;
import app.settings.WorkTabsFragment;
import app.util.PathManager;
import data.manager.PlayInfoDbHelper;
import data.manager.SvgInfoDbHelper;
import data.manager.ThemeInfoDbHelper;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main screen's jobs, followed from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The controller of the screen start() opened. It is static so backFromAnotherScreen and
     * tearDown can drive its lifecycle, and it is null in a test that never calls start().
     */
    private static ActivityController<MainActivity> main;

    /**
     * Robolectric gives each test a new app but keeps the app's static state: the picture, theme and
     * play databases' helpers would keep the last test's database open, ClickGuard's tap times
     * the last test's clock and AppState a rating the last test asked for.
     */
    @Before
    public void freshProcess() throws Exception {
        com.ixtafen.zaldelia.paint.AppTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        // Only a screen that is not yet destroyed is taken through pause, stop and destroy. A
        // screen that called finish (as in doubleBackExits) still passes this check, so it is
        // taken down here too.
        if (main != null && !main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        // Dropping the reference keeps the static from holding this test's activity into the next
        // one. The reset undoes the io scheduler handler that start() installed.
        main = null;
        RxJavaPlugins.reset();
    }

    /** Runs the main looper, in real time too, until the condition holds (Glide decodes on its own threads). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop allows at most 500 rounds, each a real 20 ms sleep plus 100 ms of looper time,
        // which is about 10 s of wall time. The real sleep lets Glide's threads make progress, and
        // idle runs whatever they posted back to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppTestSupport.idle(100);
        }
        // The condition is checked once more after the loop, so a timeout fails here instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts the app and opens the screen the launcher starts. From then on RxJava's io work is
     * posted to the main looper: the app's tasks that take constructor values (SvgDownloadHelper's)
     * run their work only after they are built, as on a device, and idle() runs it.
     */
    private static MainActivity start() {
        Intent main = AppTestSupport.launch();
        // getNextStartedActivity removes each intent it returns, so this loop stops at the first
        // null and leaves the queue empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Nothing else was started; the queue is left empty for the screen's own starts.
        }
        // Schedulers.from turns the Handler's post into an Executor. Each io task therefore
        // becomes a message on the main looper and runs only when the test idles it.
        Scheduler io = Schedulers.from(new Handler(Looper.getMainLooper())::post);
        // From here until tearDown's reset, every request for the io scheduler gets the
        // looper-backed one above.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // The screen is built from the intent the launcher started and is stored in the static
        // field so the lifecycle helpers can reach it.
        MainActivityTest.main = AppTestSupport.open(main, MainActivity.class);
        // The policy step goes through AppTestSupport before the activity is handed to the test.
        AppTestSupport.agreeToPolicy(MainActivityTest.main.get());
        return MainActivityTest.main.get();
    }

    /** The fragments of the given class in the activity, pages of pagers included, in pager order. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> List<T> fragments(MainActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The walk starts from the activity's top-level fragments; collect adds everything nested
        // below them.
        collect(activity.getSupportFragmentManager().getFragments(), type, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> void collect(List<Fragment> list, Class<T> type, List<T> found) {
        // The walk is depth first: a fragment is added before its children, and siblings keep the
        // order of their manager's list. A pager's pages therefore follow the fragment that hosts
        // the pager.
        for (Fragment f : list) {
            if (type.isInstance(f)) found.add((T) f);
            collect(f.getChildFragmentManager().getFragments(), type, found);
        }
    }

    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        List<T> list = fragments(activity, type);
        // The assertion fails when no fragment of the type exists. When there are several, the
        // first one found in that walk is returned.
        assertFalse(type.getSimpleName() + " not shown", list.isEmpty());
        return list.get(0);
    }

    private static TypeFragment grid(MainActivity activity, String theme) {
        // Fragments are matched on getType() against theme names such as "ALL", "Animal" or
        // "Nature". When no grid of that theme exists yet, an AssertionError is thrown.
        for (TypeFragment f : fragments(activity, TypeFragment.class)) {
            if (theme.equals(f.getType())) return f;
        }
        throw new AssertionError("no grid " + theme);
    }

    private static RecyclerView list(Fragment f) {
        // Each grid-style fragment keeps its list under the id rv. requireView throws if the
        // fragment has no view.
        return f.requireView().findViewById(R.id.rv);
    }

    /** The picture at that position of the "ALL" grid. */
    private static SvgInfoBean allItem(MainActivity activity, int position) {
        return activity.getHistory().get(position);
    }

    private static void click(MainActivity activity, int id) {
        // The tap runs at once. The second of looper time that follows lets the click's posted
        // work, such as a page change, finish before the test checks.
        activity.findViewById(id).performClick();
        AppTestSupport.idle(1000);
    }

    /** Stores a play of the picture as the paint screen's save does, then sends its refresh. */
    private static String savePlay(MainActivity activity, String svgKey, boolean done) throws Exception {
        // A random UUID gives each call its own play key. That key also names the image copy, so
        // Files.copy never finds its target already there.
        String playKey = java.util.UUID.randomUUID().toString();
        SvgInfoBean svg = SvgInfoDbHelper.getInstance().findByKey(svgKey);
        PlayInfoBean play = new PlayInfoBean();
        play.showAt = svg.showAt;
        play.playKey = playKey;
        play.fileName = svg.fileName;
        play.upAt = System.currentTimeMillis();
        play.srcImgPath = svg.srcImgPath;
        play.theme = svg.theme;
        play.svgKey = svgKey;
        play.isDone = done;
        // An unfinished play is stored at half progress (0.5) and a finished one at 1.
        play.gameProgress = done ? 1f : 0.5f;
        java.io.File image = new java.io.File(PathManager.getPlayImageDir(), playKey + ".png");
        // mkdirs creates the play-image folder when it is missing; without it the copy would fail.
        image.getParentFile().mkdirs();
        java.nio.file.Files.copy(new java.io.File(svg.srcImgPath).toPath(), image.toPath());
        play.playImgPath = image.getPath();
        // The picture row is pointed at the new play before both rows are saved. This way the
        // refresh sent afterwards reads the updated rows.
        svg.playImgPath = image.getPath();
        PlayInfoDbHelper.getInstance().save(play);
        svg.playKey = playKey;
        SvgInfoDbHelper.getInstance().save(svg);
        // The refresh is called with true here, while aFinishedContinuedWorkMovesToTheGallery
        // calls it with false for a play that already exists.
        MainPresenter.Companion.sendRefreshList(activity, svgKey, playKey, true);
        AppTestSupport.idle(1000);
        return playKey;
    }

    @Test
    public void launcherOpensTheMainScreenAndASecondStartNeedsNoConsentWait() {
        Intent first = AppTestSupport.launch();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        // If the launcher started the main screen twice, a second intent would still be queued
        // here.
        assertNull("the main screen was started twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The second start is built after io work is set to run on the calling thread.
        AppTestSupport.ioOnCallingThread();
        ActivityController<LauncherActivity> again = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Five seconds of looper time cover any delay the launcher posts before it starts the next
        // screen.
        AppTestSupport.idle(5000);
        Intent second = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
        // After handing over, the launcher must be finishing, and there must be exactly one start.
        assertTrue(again.get().isFinishing());
        assertNull("the main screen was started twice", shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void homeTabShowsBannersThemeTabsAndOneGridPerTheme() {
        MainActivity activity = start();
        MineFragment mine = fragment(activity, MineFragment.class);
        RecyclerView banners = mine.requireView().findViewById(R.id.rv_theme);
        // The banner list must show at least two themes, and its first cell must carry a non-empty
        // title.
        assertTrue(banners.getAdapter().getItemCount() >= 2);
        TextView title = banners.getChildAt(0).findViewById(R.id.tv_title);
        assertFalse(title.getText().toString().isEmpty());
        TabLayout tabs = mine.requireView().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.fgm_all), tabs.getTabAt(0).getText().toString());
        // The bundled data gives the ALL grid four cells.
        assertEquals(4, list(grid(activity, "ALL")).getAdapter().getItemCount());
        ((ViewPager) mine.requireView().findViewById(R.id.viewpager)).setCurrentItem(2);
        AppTestSupport.idle(1000);
        int animal = list(grid(activity, "Animal")).getAdapter().getItemCount();
        int nature = list(grid(activity, "Nature")).getAdapter().getItemCount();
        assertEquals(2, animal);
        assertEquals(3, nature);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGridItemShowsItsBundledThumbnail() throws Exception {
        // NATIVE graphics mode makes bitmaps hold real pixels, which the colour shares below
        // depend on.
        MainActivity activity = start();
        ImageView preview = list(grid(activity, "ALL")).getChildAt(0).findViewById(R.id.native_ad_image);
        // await is used because the drawable changes only when Glide's background decode posts
        // back.
        await(() -> preview.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        String thumb = PathManager.getThumbFile(allItem(activity, 0).svgKey + ".webp");
        // The grid reads its picture from the bundled thumbnail path, so the bitmap decoded from
        // that file is the expected image.
        assertEquals(thumb, allItem(activity, 0).srcImgPath);
        Bitmap bundled = BitmapFactory.decodeFile(thumb);
        // The bundled thumbnail is a black outline on white; the placeholder is one grey.
        assertEquals(share(bundled, 0xf0, 0xff), share(shown, 0xf0, 0xff), 0.05);
        assertTrue(share(shown, 0, 0x40) > 0.005);
    }

    /** The share of the bitmap's pixels whose channels all lie between low and high. */
    private static double share(Bitmap bitmap, int low, int high) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // The alpha bits are dropped and the red, green and blue channels are split out.
                // For example, 0xFFF5F5F5 gives 0xf5 for all three.
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                // A pixel counts only if its smallest channel is at least low and its largest is
                // at most high. 0xFFF5F5F5 counts in the band 0xf0..0xff, while mid grey
                // 0xFF808080 counts in neither band used here.
                if (Math.min(r, Math.min(g, b)) >= low && Math.max(r, Math.max(g, b)) <= high) n++;
            }
        }
        // The count is divided by width times height. An empty bitmap would give 0/0.0, which is
        // NaN.
        return n / (double) (bitmap.getWidth() * bitmap.getHeight());
    }

    @Test
    public void aLikeShowsInTheLikedListAndUnlikingAsksFirst() {
        MainActivity activity = start();
        RecyclerView rv = list(grid(activity, "ALL"));
        // A long press on the first cell likes the picture. Three seconds of looper time let the
        // database write and list update finish.
        rv.getChildAt(0).performLongClick();
        AppTestSupport.idle(3000);
        assertTrue(allItem(activity, 0).isCollect);
        click(activity, R.id.iv_work);
        WorkTabsFragment works = fragment(activity, WorkTabsFragment.class);
        ((TabLayout) works.requireView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        AppTestSupport.idle(1000);
        // The liked list is the fragment whose type is "collect".
        Fragment liked = fragments(activity, Fragment.class).stream()
            .filter(f -> "collect".equals(typeOf(f))).findFirst().get();
        RecyclerView likedList = list(liked);
        assertEquals(1, likedList.getAdapter().getItemCount());
        // Tapping the heart on a liked cell does not unlike it at once; it opens an AlertDialog
        // first.
        likedList.getChildAt(0).findViewById(R.id.iv_like).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(1000);
        // After confirming, the list is empty, its tv_btn empty-state button shows, and the stored
        // row is no longer liked.
        assertEquals(0, likedList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, liked.requireView().findViewById(R.id.tv_btn).getVisibility());
        assertFalse(SvgInfoDbHelper.getInstance().findByKey(allItem(activity, 0).svgKey).isCollect);
    }

    private static String typeOf(Fragment f) {
        // Only fragments that implement ItemActionListener report a type; the rest give null.
        // Putting the literal first in the equals call keeps the filter safe for null.
        return f instanceof ui.listeners.ItemActionListener ? ((ui.listeners.ItemActionListener) f).getType() : null;
    }

    @Test
    public void anEmptyWorksListSwitchesBackToTheHomeTab() {
        MainActivity activity = start();
        click(activity, R.id.iv_work);
        // The works icon is now selected; with no plays saved, PlayFragment shows its tv_btn
        // button.
        assertTrue(activity.findViewById(R.id.iv_work).isSelected());
        PlayFragment play = fragment(activity, PlayFragment.class);
        View button = play.requireView().findViewById(R.id.tv_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AppTestSupport.idle(1000);
        // The button sends the pager back to page 0 and moves the selected state from the works
        // icon to the home icon.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.iv_mine).isSelected());
        assertFalse(activity.findViewById(R.id.iv_work).isSelected());
    }

    @Test
    public void tappingANeverPlayedPictureOpensThePaintScreen() throws Exception {
        MainActivity activity = start();
        SvgInfoBean first = allItem(activity, 0);
        list(grid(activity, "ALL")).getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent queued, so polling does not use it up before
        // the next line reads it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent paint = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintGameActivity.class.getName(), paint.getComponent().getClassName());
        // A picture that was never played opens the paint screen directly, with its key and file
        // name, a fresh non-empty play key and is_new_play set.
        assertEquals(first.svgKey, paint.getStringExtra("svg_key"));
        assertEquals(first.fileName, paint.getStringExtra("svg_name"));
        assertFalse(paint.getStringExtra("play_key").isEmpty());
        assertTrue(paint.getBooleanExtra("is_new_play", false));
    }

    /** The screen comes back to the front, as after the paint screen closes. */
    private static void backFromAnotherScreen() {
        // The screen goes through the whole leave-and-return path, restart included, and the
        // following second of looper time runs the work resuming posts.
        main.pause().stop().restart().start().resume();
        AppTestSupport.idle(1000);
    }

    private static PlayInfoDialog openPlayDialog(MainActivity activity) {
        return openPlayDialog(list(grid(activity, "ALL")));
    }

    private static PlayInfoDialog openPlayDialog(RecyclerView list) {
        list.getChildAt(0).performClick();
        AppTestSupport.idle(1000);
        // Older dialogs stay in ShadowDialog's list after they close, so only a PlayInfoDialog
        // that is still showing is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PlayInfoDialog && dialog.isShowing()) return (PlayInfoDialog) dialog;
        }
        throw new AssertionError("no PlayInfoDialog shown");
    }

    @Test
    public void aPlayedPictureOpensItsDialogToContinueOrStartANewCopy() throws Exception {
        MainActivity activity = start();
        String svgKey = allItem(activity, 0).svgKey;
        String playKey = savePlay(activity, svgKey, false);
        // After the refresh, the ALL grid's first picture carries the new play key, so a tap on it
        // opens the play dialog rather than the paint screen.
        assertEquals(playKey, allItem(activity, 0).playKey);

        // tv_text continues the saved play: the same play key with is_new_play false.
        openPlayDialog(activity).findViewById(R.id.tv_text).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintGameActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(playKey, resume.getStringExtra("play_key"));
        assertFalse(resume.getBooleanExtra("is_new_play", true));
        backFromAnotherScreen();

        PlayInfoDialog again = openPlayDialog(activity);
        Thread.sleep(200); // the dialogs drop a tap within 150 ms (real time) of the last one
        // aiv_add starts a new copy of the same picture under a new play key with is_new_play
        // true.
        again.findViewById(R.id.aiv_add).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent copy = shadowOf(activity).getNextStartedActivity();
        assertEquals(svgKey, copy.getStringExtra("svg_key"));
        assertNotEquals(playKey, copy.getStringExtra("play_key"));
        assertTrue(copy.getBooleanExtra("is_new_play", false));
    }

    @Test
    public void deletingAWorkAsksFirstAndEmptiesTheWorksList() throws Exception {
        MainActivity activity = start();
        String svgKey = allItem(activity, 0).svgKey;
        String playKey = savePlay(activity, svgKey, false);
        click(activity, R.id.iv_work);
        RecyclerView plays = list(fragment(activity, PlayFragment.class));
        assertEquals(1, plays.getAdapter().getItemCount());

        // In the works list, aiv_delete is also confirmed through an AlertDialog before anything
        // is removed.
        openPlayDialog(plays).findViewById(R.id.aiv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(1000);
        // After deletion, the works list is empty, the play row is gone and the picture's play key
        // is an empty string, not null.
        assertEquals(0, plays.getAdapter().getItemCount());
        assertNull(PlayInfoDbHelper.getInstance().findByKey(playKey));
        assertTrue(allItem(activity, 0).playKey.isEmpty());
    }

    @Test
    public void aFinishedPictureOpensTheShareScreen() throws Exception {
        MainActivity activity = start();
        String svgKey = allItem(activity, 0).svgKey;
        String playKey = savePlay(activity, svgKey, true);
        // For a finished play, tv_text starts ShareActivity instead of the paint screen.
        openPlayDialog(activity).findViewById(R.id.tv_text).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        click(activity, R.id.iv_work);
        // The finished play also shows as the single cell of the gallery list.
        assertEquals(1, list(fragment(activity, GalleryFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void aFinishedPictureAsksForARatingOnReturn() throws Exception {
        MainActivity activity = start();
        savePlay(activity, allItem(activity, 0).svgKey, true);
        // Coming back after a finished picture shows a RateDialog. Closing it with ivClose and
        // returning again, with no new finished picture, does not show it again.
        backFromAnotherScreen();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        assertTrue(rate.isShowing());
        rate.findViewById(com.ixtafen.dialog.rate.R.id.ivClose).performClick();
        backFromAnotherScreen();
        assertFalse(rate.isShowing());

        // The next finished picture shows the same dialog again; a rating given there is kept.
        savePlay(activity, allItem(activity, 1).svgKey, true);
        backFromAnotherScreen();
        assertTrue(rate.isShowing());
        ((android.widget.RatingBar) rate.findViewById(com.ixtafen.dialog.rate.R.id.ratingBar)).setRating(2);
        rate.findViewById(com.ixtafen.dialog.rate.R.id.btRate).performClick();
        AppTestSupport.idle(1000);
        assertFalse(rate.isShowing());
        savePlay(activity, allItem(activity, 2).svgKey, true);
        backFromAnotherScreen();
        assertFalse("asked again after a rating", rate.isShowing());
    }

    @Test
    public void settingsKeepTheirEntriesAfterVisitsToTheOtherTabs() {
        MainActivity activity = start();
        // The loop visits settings three times with the home and works tabs in between. Each
        // settings visit checks that tv_tutor is drawn with a width above zero and that it still
        // opens CourseActivity.
        for (int tab : new int[] {R.id.iv_set, R.id.iv_mine, R.id.iv_set, R.id.iv_work, R.id.iv_set}) {
            click(activity, tab);
            if (tab != R.id.iv_set) continue;
            View tutorial = activity.findViewById(R.id.tv_tutor);
            assertTrue("settings are blank", tutorial != null && tutorial.isShown() && tutorial.getWidth() > 0);
            tutorial.performClick();
            AppTestSupport.idle(1000);
            // getNextStartedActivity removes the intent, so each round reads only the start caused
            // by its own tap.
            assertEquals(CourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Draws the screen frame by frame for a second as a device does: pagers scroll as they are
     * drawn, and each frame tells the window's scroll listeners.
     */
    private static Bitmap frames(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames with 16 ms of looper time each come to about one second at 60 frames a
        // second.
        for (int i = 0; i < 60; i++) {
            // Clearing to transparent before each draw means the returned bitmap holds only the
            // last frame.
            frame.eraseColor(0);
            root.draw(new android.graphics.Canvas(frame));
            // The ViewTreeObserver's scroll dispatch is called through ReflectionHelpers, the way
            // the test can reach it.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(root.getViewTreeObserver(), "dispatchOnScrollChanged");
            AppTestSupport.idle(16);
        }
        return frame;
    }

    /** The window x of the middle of the underline drawn in the line view's band. */
    private static int lineCentre(Bitmap frame, View line) {
        int[] at = new int[2];
        line.getLocationInWindow(at);
        // The underline's colour is compared on its RGB bits only, because the pixel mask below
        // drops alpha too.
        int colour = line.getContext().getColor(R.color.app_main_color) & 0xffffff;
        int left = Integer.MAX_VALUE, right = -1;
        // Only the rows inside the line view's height are scanned, across the full width of the
        // frame. The leftmost and rightmost matching pixels are kept.
        for (int y = at[1]; y < at[1] + line.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if ((frame.getPixel(x, y) & 0xffffff) == colour) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // right stays -1 when no pixel in the band matched.
        assertTrue("no underline", right >= 0);
        // The result is the midpoint of the matched span: left 100 and right 220 give 160.
        return (left + right) / 2;
    }

    private static int centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The result is the view's horizontal middle in window coordinates: at[0] 40 and width 120
        // give 100.
        return at[0] + view.getWidth() / 2;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void worksAndSettingsTabStripsShowStyledTitlesUnderlinedWhenSelected() {
        MainActivity activity = start();
        for (int page : new int[] {R.id.iv_work, R.id.iv_set}) {
            click(activity, page);
            // The works page hosts WorkTabsFragment and the settings page hosts SettingsFragment;
            // each has a tab_layout and a path_scroll line view.
            Class<? extends Fragment> type = page == R.id.iv_work ? WorkTabsFragment.class : app.settings.SettingsFragment.class;
            Fragment shown = fragment(activity, type);
            TabLayout tabs = shown.requireView().findViewById(R.id.tab_layout);
            View line = shown.requireView().findViewById(R.id.path_scroll);
            Bitmap frame = frames(activity);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Every tab title must be a TextVariableView custom view, not a plain tab label.
                assertTrue("plain tab title", tabs.getTabAt(i).getCustomView() instanceof com.ixtafen.zaldelia.paint.ui.view.TextVariableView);
            }
            // The underline's middle must lie within 3 pixels of tab 0's middle. After tab 1 is
            // tapped and another second of frames is drawn, it must lie within 3 pixels of tab
            // 1's.
            assertEquals(centre(tabs.getTabAt(0).getCustomView()), lineCentre(frame, line), 3);
            tabs.getTabAt(1).getCustomView().performClick();
            frame = frames(activity);
            assertEquals(centre(tabs.getTabAt(1).getCustomView()), lineCentre(frame, line), 3);
        }
    }

    private static GeneralSettingsFragment general(MainActivity activity) {
        // The settings tab is opened first so GeneralSettingsFragment has a view to return.
        click(activity, R.id.iv_set);
        return fragment(activity, GeneralSettingsFragment.class);
    }

    @Test
    public void musicSoundAndVibrationTogglesAreKeptAndTheMusicObeys() throws Exception {
        // Each media source reports a 60 s length, so the shadowed MediaPlayer can prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MainActivity activity = start();
        // The background music player is the static player field of AnalyticsTracker, read through
        // reflection.
        java.lang.reflect.Field player = AnalyticsTracker.class.getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
        View root = general(activity).requireView();
        root.findViewById(R.id.rl_music).performClick();
        assertFalse(SPConfig.IS_OPEN_MUSIC.getValue());
        assertFalse(((MediaPlayer) player.get(null)).isPlaying());
        // While music is off, a playMusic call leaves the field null rather than creating a
        // player.
        AnalyticsTracker.playMusic("adorn/music/default.mp3", true);
        assertNull(player.get(null));
        AppTestSupport.idle(1000);
        root.findViewById(R.id.rl_music).performClick();
        assertTrue(SPConfig.IS_OPEN_MUSIC.getValue());
        // Turning music back on stores true and leaves a player that is playing again.
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());

        AppTestSupport.idle(1000);
        root.findViewById(R.id.rl_sound).performClick();
        AppTestSupport.idle(1000);
        root.findViewById(R.id.rl_vib).performClick();
        assertFalse(SPConfig.IS_OPEN_SOUND.getValue());
        // One tap each on the sound and vibration rows stores false for both; one tap on
        // sw_slide_color stores true.
        assertFalse(SPConfig.IS_OPEN_VIBRATE.getValue());
        root.findViewById(R.id.sw_slide_color).performClick();
        assertTrue(SPConfig.IS_SLIDE_COLOR.getValue());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        MainActivity activity = start();
        View root = general(activity).requireView();
        int[] entries = {R.id.tv_tutor, R.id.tv_qa, R.id.tv_sub, R.id.tv_private_p, R.id.tv_terms};
        // The two arrays run in parallel; both the privacy and terms entries open PolicyActivity.
        Class<?>[] screens = {CourseActivity.class, TypeQAActivity.class, SubActivity.class, PolicyActivity.class, PolicyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            root.findViewById(entries[i]).performClick();
            AppTestSupport.idle(1000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        root.findViewById(R.id.tv_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void textureSettingsKeepTheChosenTextureColourAndFillMusic() {
        MainActivity activity = start();
        click(activity, R.id.iv_set);
        View root = fragment(activity, TextureColorFragment.class).requireView();
        String before = SPConfig.GET_TEXTURE_PATH.getValue();
        RecyclerView textures = root.findViewById(R.id.rv_texture);
        textures.getChildAt(0).performClick();
        // The first texture cell clears the stored path to an empty string. The third stores a
        // non-empty path that differs from the one held before the test.
        assertEquals("", SPConfig.GET_TEXTURE_PATH.getValue());
        textures.getChildAt(2).performClick();
        assertNotEquals("", SPConfig.GET_TEXTURE_PATH.getValue());
        assertNotEquals(before, SPConfig.GET_TEXTURE_PATH.getValue());

        RecyclerView colours = root.findViewById(R.id.rv_color);
        colours.getChildAt(1).performClick();
        // The second colour cell stores a colour other than -1, and the second fill-music cell
        // changes the stored music id.
        assertNotEquals(-1, (int) SPConfig.GET_TEXTURE_COLOR.getValue());

        RecyclerView music = root.findViewById(R.id.rv_fill_music);
        int silent = SPConfig.GET_ALONE_COLOR_MUSIC_ID.getValue();
        music.getChildAt(1).performClick();
        assertNotEquals(silent, (int) SPConfig.GET_ALONE_COLOR_MUSIC_ID.getValue());

        SwitchCompat watermark = root.findViewById(R.id.sw_remove_watermark);
        // Tapping the watermark switch leaves it unchecked and the setting false, and a
        // DefaultTipDialog2 is shown.
        watermark.performClick();
        assertFalse(watermark.isChecked());
        assertFalse(SPConfig.IS_REMOVE_WATERMARK.getValue());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultTipDialog2);
    }

    @Test
    public void aFinishedContinuedWorkMovesToTheGallery() throws Exception {
        MainActivity activity = start();
        String svgKey = allItem(activity, 0).svgKey;
        String playKey = savePlay(activity, svgKey, false);
        click(activity, R.id.iv_work);
        assertEquals(1, list(fragment(activity, PlayFragment.class)).getAdapter().getItemCount());
        assertEquals(0, list(fragment(activity, GalleryFragment.class)).getAdapter().getItemCount());

        // The stored play is marked done at full progress, then the refresh is sent for an
        // existing play, with false.
        PlayInfoBean play = PlayInfoDbHelper.getInstance().findByKey(playKey);
        play.isDone = true;
        play.gameProgress = 1f;
        PlayInfoDbHelper.getInstance().save(play);
        MainPresenter.Companion.sendRefreshList(activity, svgKey, playKey, false);
        AppTestSupport.idle(1000);
        // The finished play stays in the works list and is also added to the gallery; the first
        // entry of getAll is now done.
        assertEquals(1, list(fragment(activity, PlayFragment.class)).getAdapter().getItemCount());
        assertEquals(1, list(fragment(activity, GalleryFragment.class)).getAdapter().getItemCount());
        assertTrue(activity.getAll().get(0).isDone);
    }

    @Test
    public void aVideoUnlockMarksThePictureInEveryListAndOpensThePaintScreen() throws Exception {
        MainActivity activity = start();
        SvgInfoBean video = null;
        // The loop keeps the last picture marked isVideo. If the bundled data had none, video
        // would stay null and the next line would fail.
        for (SvgInfoBean bean : activity.getHistory()) {
            if (bean.isVideo) video = bean;
        }
        assertFalse(video.isVideoUnLocked);
        int position = activity.getHistory().indexOf(video);
        // A locked video picture shows the iv_angle badge in its ALL cell.
        assertEquals(View.VISIBLE, list(grid(activity, "ALL")).getChildAt(position).findViewById(R.id.iv_angle).getVisibility());
        // VideoLockDialog's call once the rewarded video has been watched.
        activity.unlockVideoAndPlay(video.theme, false, video.svgKey, video.fileName, java.util.UUID.randomUUID().toString(), true, video.srcImgPath, null, new int[] {0, 0, 10, 10});
        AppTestSupport.idle(1000);
        // After the unlock, the stored row and the matching entry in the ALL, Animal and Nature
        // lists are all unlocked.
        assertTrue(SvgInfoDbHelper.getInstance().findByKey(video.svgKey).isVideoUnLocked);
        for (String theme : new String[] {"ALL", "Animal", "Nature"}) {
            List<SvgInfoBean> beans = "ALL".equals(theme) ? activity.getHistory() : activity.queryByName(theme);
            for (SvgInfoBean bean : beans) {
                if (bean.svgKey.equals(video.svgKey)) assertTrue(theme, bean.isVideoUnLocked);
            }
        }
        // After the unlock, the badge is gone and the paint screen is started.
        assertEquals(View.GONE, list(grid(activity, "ALL")).getChildAt(position).findViewById(R.id.iv_angle).getVisibility());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PaintGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doubleBackExits() {
        MainActivity activity = start();
        // The first back press does not finish the screen; a second press, with no looper time in
        // between, does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabButtonsAndSwipesKeepTheIconsInStep() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        click(activity, R.id.iv_set);
        // The settings icon moves the pager to page 2. Swiping to page 1 selects only the works
        // icon.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.iv_set).isSelected());
        pager.setCurrentItem(1);
        AppTestSupport.idle(500);
        assertTrue(activity.findViewById(R.id.iv_work).isSelected());
        assertFalse(activity.findViewById(R.id.iv_set).isSelected());
        assertFalse(activity.findViewById(R.id.iv_mine).isSelected());
    }
}
