/*
 * Drives the share screen under Robolectric with native graphics so that drawables and views
 * render real pixels. Each test seeds a finished play of the bundled picture: the package is
 * unpacked, the play is saved, a thumbnail is written and both database rows are updated. It then
 * opens the main screen, starts the share screen as the paint screen does, and waits until the
 * fill replay runs. Helpers pick tab items by key, walk the share-to panel to make an image, and
 * read back files, media store rows, chooser intents and pixels. The @Before realigns static
 * caches by reflection, and the @After drops the subscription flag and the RxJava hooks.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.AppTestSupport.launch;
import static com.ixtafen.zaldelia.paint.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtafen.nopaint.FillAnimationDrawable;
import com.ixtafen.zaldelia.paint.BuildConfig;
import com.ixtafen.zaldelia.paint.config.AdConfig;
import com.ixtafen.zaldelia.paint.database.PlayRepository;
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean;
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.ixtafen.zaldelia.paint.model.gameData.SvgPlayBean;
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter;
import com.ixtafen.zaldelia.paint.ui.view.AnimationImageView;
import com.ixtafen.zaldelia.paint.ui.view.ShareBackgroundView;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.FragmentTabAdapter;
import app.database.FrameResDao;
import app.database.PaperResDao;
import app.database.WallResDao;
import app.dialog.DefaultTipDialog;
import app.storage.BitmapSaver;
import app.storage.ClickGuard;
import app.util.PathManager;
import app.util.SvgDownloadHelper;
import data.manager.PlayInfoDbHelper;
import data.manager.SvgInfoDbHelper;

/** The share screen as the paint screen opens it for a finished picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    /**
     * Key of the bundled picture, used for the zip asset name, the download path and the database
     * lookups.
     */
    public static final String CODE = "animal_01";
    /**
     * Set by openShare. The back test reads it after the share screen finishes, so it only holds
     * the main screen of the current test once openShare has run.
     */
    private static MainActivity main;

    /**
     * The sandbox keeps static state between tests: PathManager keeps the folders of the first
     * application it saw, FileProvider its roots. The roots are read again from that application
     * so that both name the same folders, as they do in one app process.
     */
    @Before
    public void alignFileProviderRoots() throws Exception {
        // Emptying FileProvider's static cache makes the next getUriForFile read the roots again
        // for whatever context it is given.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The URI request for a file in the share folder is made only to refill the cache from
        // PathManager's stored context. Later share URIs then resolve inside the folders
        // PathManager writes to. The file itself is never created.
        Field app = PathManager.class.getDeclaredField("appContext");
        app.setAccessible(true);
        FileProvider.getUriForFile((Context) app.get(null), BuildConfig.FILE_PROVIDER, new File(PathManager.getShareImageDir(), "x.png"));
        // ClickGuard's last tap times would outlive the clock, which starts again each test.
        Field taps = ClickGuard.class.getDeclaredField("lastTimes");
        // Without clearing these times, a tap in a new test could fall within the guard window of
        // a tap recorded under the previous test's clock and be ignored.
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
    }

    @After
    public void tearDown() {
        // The subscription flag is static, so a test that subscribes (the wall_2 unlock and the
        // badge test) would otherwise leave locked items open for the next test.
        AdConfig.IS_SUBSCRIBE.setValue(false);
        RxJavaPlugins.reset();
    }

    /**
     * A finished work of the bundled picture: its package unpacked as a download leaves it, its
     * play saved as the paint screen saves it (fill order of the four regions, thumbnail).
     */
    public static String finishedPlay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The zip is copied to the path a download would use, and prepareSvgResources unpacks it
        // from there. REPLACE_EXISTING lets repeated calls in one sandbox overwrite an earlier
        // copy.
        File zip = new File(PathManager.getGameResZipPath(ctx, CODE));
        zip.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open("game_data/zip/" + CODE + ".zip")) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SvgDownloadHelper.INSTANCE.prepareSvgResources(CODE);
        // A fresh random key keeps each seeded play from colliding with one saved by an earlier
        // call.
        String playKey = UUID.randomUUID().toString();
        SvgPlayBean play = new SvgPlayBean();
        play.setChangeColorMap(new HashMap<>());
        // Four operate entries give the replay four fill steps. The first done colour, 0xFFBDE4F4,
        // is the colour that the pixel checks below search for through hasColourNear.
        play.setOperateColor(new ArrayList<>(Arrays.asList(0x100, 0x200, 0x300, 0x400)));
        play.setDoneColor(new ArrayList<>(Arrays.asList(0xFFBDE4F4, 0xFFFF9F43, 0xFF2C3E50)));
        // If the save fails, the share screen would have no play to replay, so the test stops
        // here.
        assertTrue(PlayRepository.savePlayBean(playKey, play));
        // A solid 64x64 thumbnail is written as a PNG into the play image folder. Its path goes on
        // both the play row and the picture row.
        Bitmap thumb = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(0xFFFF9F43);
        String thumbPath = PathManager.getPlayImageDir() + File.separator + UUID.randomUUID() + ".png";
        BitmapSaver.save(thumb, Bitmap.CompressFormat.PNG, 100, thumbPath);
        // This relies on prepareSvgResources having created the picture's row, since its fields
        // are copied into the play row below.
        SvgInfoBean svg = SvgInfoDbHelper.getInstance().findByKey(CODE);
        PlayInfoBean info = new PlayInfoBean();
        info.playKey = playKey;
        info.svgKey = CODE;
        info.fileName = svg.fileName;
        info.srcImgPath = svg.srcImgPath;
        info.theme = svg.theme;
        info.showAt = svg.showAt;
        info.upAt = System.currentTimeMillis();
        // isDone together with a progress of 1 marks the work as finished, and the works-tab test
        // expects to find it that way.
        info.isDone = true;
        info.gameProgress = 1f;
        info.playImgPath = thumbPath;
        PlayInfoDbHelper.getInstance().save(info);
        // Linking the picture row to this play and thumbnail lets lookups by picture key reach the
        // finished work.
        svg.playKey = playKey;
        svg.playImgPath = thumbPath;
        SvgInfoDbHelper.getInstance().save(svg);
        return playKey;
    }

    /** Starts the app with a finished picture and opens the share screen as the paint screen does. */
    private static ShareActivity openShare(boolean fromGame) throws Exception {
        Intent mainIntent = launch();
        // The play is seeded before the main screen is opened, so it is already in the database at
        // the main screen's first start.
        String playKey = finishedPlay();
        main = open(mainIntent, MainActivity.class).get();
        PlayInfoBean info = PlayInfoDbHelper.getInstance().findByKey(playKey);
        // fromGame tells the share screen whether it was reached from painting. It is false in
        // most tests and true in the replay and back tests.
        ShareActivity.Companion.start(main, 1001, CODE, CODE, playKey, info.playImgPath, fromGame);
        // The shadow only records the start intent rather than launching anything, so the test
        // builds ShareActivity from that intent itself.
        ShareActivity share = open(shadowOf(main).getNextStartedActivity(), ShareActivity.class).get();
        // The replay loads its bitmaps on a worker thread.
        for (int i = 0; i < 50 && !(replay(share) != null && replay(share).isRunning()); i++) {
            Thread.sleep(50);
            idle(100);
        }
        return share;
    }

    private static FillAnimationDrawable replay(ShareActivity share) {
        Drawable d = ((AnimationImageView) share.findViewById(R.id.aiv_anim)).getDrawable();
        // Returns null while the view holds any other drawable, for example before the replay's
        // bitmaps have loaded.
        return d instanceof FillAnimationDrawable ? (FillAnimationDrawable) d : null;
    }

    private static void click(ShareActivity share, int id) {
        // The assert requires that a click listener handled the tap. The following 1.5 s of looper
        // time runs the animations and the work posted by the tap.
        assertTrue(share.findViewById(id).performClick());
        idle(1_500);
    }

    /** The list of a tab (0 paper, 1 frame, 2 wall), laid out wide enough to hold every item. */
    private static RecyclerView list(ShareActivity share, int tab) {
        // This relies on the tab's fragment already having its view. pick selects the tab first,
        // and the badge test does the same through pick.
        Fragment page = ((FragmentTabAdapter) ((ViewPager) share.findViewById(R.id.viewpager)).getAdapter()).getItem(tab);
        RecyclerView list = page.getView().findViewById(R.id.rl);
        // A 20000 px by 400 px exact layout gives every item room, so each adapter position gets a
        // bound view holder. Otherwise findViewHolderForAdapterPosition would return null for
        // items outside the laid-out area.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 400);
        return list;
    }

    /** The list position of the item with that key, as the tab lists them (0 = none). */
    private static int position(int tab, String key) {
        long now = System.currentTimeMillis();
        // The same table queries with the current time reproduce the order the tab shows.
        List<? extends ResInfoBean> shown = tab == 0 ? PaperResDao.PaperResTableHelper.getInstance().findVisibleBefore(now)
                : tab == 1 ? FrameResDao.FrameResTableHelper.getInstance().findVisibleBefore(now)
                : WallResDao.Companion.getInstance().queryBeforeTime(now);
        for (int i = 0; key != null && i < shown.size(); i++) {
            // The returned value is one higher than the query index because adapter position 0 is
            // the "none" entry. For example, a key at index 2 of the query is tapped at position
            // 3.
            if (key.equals(shown.get(i).getKey())) return i + 1;
        }
        // A null key returns 0, which is the none entry. A non-null key that is missing from the
        // query fails this assert.
        assertNull(key);
        return 0;
    }

    /** Selects a tab and taps the item with that key (null = none). */
    private static void pick(ShareActivity share, int tab, String key) {
        ((TabLayout) share.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle(500);
        // The holder exists only because list laid the items out wide; a null holder would throw
        // here.
        assertTrue(list(share, tab).findViewHolderForAdapterPosition(position(tab, key)).itemView.performClick());
        idle(500);
    }

    /** The chooser among the activities the share screen started. */
    private static Intent nextChooser(ShareActivity share) {
        // The queue is drained in order, and non-chooser intents started before the chooser are
        // consumed and lost.
        for (Intent next = shadowOf(share).getNextStartedActivity(); next != null; next = shadowOf(share).getNextStartedActivity()) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) return next;
        }
        return null;
    }

    private static File newest(String dir) {
        File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".png"));
        assertNotNull(files);
        // The folder must hold exactly one PNG, so this only works once per folder in a test.
        // Despite the name, no times are compared.
        assertEquals(1, files.length);
        return files[0];
    }

    /** Next, a target, then image: the share-type panel opens and the image is made. */
    private static void makeImageFor(ShareActivity share, int target) {
        // tv_share is tapped only when the share-to panel is hidden. After an export finishes, the
        // panel is shown again and the tap is skipped.
        if (share.findViewById(R.id.ll_share_to).getVisibility() != View.VISIBLE) {
            click(share, R.id.tv_share);
        }
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_to).getVisibility());
        click(share, target);
        assertEquals(View.VISIBLE, share.findViewById(R.id.root_share_type).getVisibility());
        click(share, R.id.iv_img);
        // Five seconds of looper time let the image be composed and written before the caller
        // reads the files.
        idle(5_000);
    }

    @Test
    public void theFinishedPictureReplaysItsFillsInALoop() throws Exception {
        ShareActivity share = openShare(true);
        FillAnimationDrawable d = replay(share);
        assertNotNull(d);
        assertTrue(d.isRunning());
        // Four regions faded in one by one, a second's pause, a white canvas and the next round.
        StringBuilder seen = new StringBuilder();
        // Forty samples taken 100 ms apart cover 4 s. Each sample draws the drawable onto a white
        // 100x100 bitmap, scaled by its bounds' width on both axes, and records 'C' when the sky
        // colour shows. The regex needs sky, then frames without it, then sky again, which shows
        // the cycle restarting. A trace such as "..CCCC....CC.." matches, while "..CCCCCCCC" does
        // not.
        for (int i = 0; i < 40; i++) {
            idle(100);
            Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            shown.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(shown);
            canvas.scale(100f / d.getBounds().width(), 100f / d.getBounds().width());
            d.draw(canvas);
            seen.append(hasColourNear(shown, 0xFFBDE4F4) ? 'C' : '.');
        }
        assertTrue(seen.toString(), seen.toString().matches(".*C+\\.+C+.*"));
        assertTrue(d.isRunning());
    }

    @Test
    public void aPickShowsOnTheScreenAndALockedOneAsksFirst() throws Exception {
        ShareActivity share = openShare(false);
        ShareBackgroundView wall = share.findViewById(R.id.view_bg);
        // A colour key sets the background's path colour and clears any bitmap. The file key
        // picked next sets the bitmap path instead.
        pick(share, 2, "#F3E9DC");
        assertEquals(0xFFF3E9DC, wall.getPathColor());
        assertNull(wall.getBitmapPath());
        pick(share, 2, "wall_1.png");
        assertEquals(PathManager.getWallFile("wall_1.png"), wall.getBitmapPath());
        // wall_2 is unlocked by a rewarded video: the tip dialog asks, the wall stays.
        pick(share, 2, "wall_2.png");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PathManager.getWallFile("wall_1.png"), wall.getBitmapPath());
        ShadowDialog.getLatestDialog().dismiss();
        // With the flag set, the same pick applies the wall directly with no dialog.
        AdConfig.IS_SUBSCRIBE.setValue(true);
        pick(share, 2, "wall_2.png");
        assertEquals(PathManager.getWallFile("wall_2.png"), wall.getBitmapPath());
    }

    @Test
    public void savingWritesTheFramedPictureToPicturesAndTheMediaStore() throws Exception {
        ShareActivity share = openShare(false);
        pick(share, 2, "#F3E9DC");
        pick(share, 1, "frame_1.png");
        makeImageFor(share, R.id.iv_share_local);
        File png = newest(PathManager.getPictures());
        Bitmap out = decode(png);
        // The corner pixel of the saved image shows the picked wall colour, and the sky colour
        // shows the picture itself.
        assertEquals(0xFFF3E9DC, out.getPixel(1, 1));
        assertTrue(hasColourNear(out, 0xFFBDE4F4));
        // The media store holds it under the public Pictures folder, with the same pixels.
        try (Cursor row = share.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{png.getName()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/png", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            assertTrue(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)).startsWith(Environment.DIRECTORY_PICTURES));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            try (InputStream in = share.getContentResolver().openInputStream(uri)) {
                // sameAs compares dimensions, config and pixels, so the media store copy must
                // match the file exactly.
                assertTrue(BitmapFactory.decodeStream(in).sameAs(out));
            }
        }
        // The panel returns when the done animation ends; a second tap works again.
        idle(5_000);
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_to).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.root_share_type).getVisibility());
    }

    @Test
    public void sharingSendsTheImageThroughAChooserAndInstagramByItsPackage() throws Exception {
        ShareActivity share = openShare(false);
        makeImageFor(share, R.id.iv_share_more);
        Intent chooser = nextChooser(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNull(send.getPackage());
        // The stream is the image made into the app's share folder (for a PNG, the gallery's JPEG copy).
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap made = decode(newest(PathManager.getShareImageDir()));
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            // Only the width is compared exactly, and the sky colour is matched within tolerance,
            // because the sent copy is re-encoded lossily.
            assertEquals(made.getWidth(), sent.getWidth());
            assertTrue(hasColourNear(sent, 0xFFBDE4F4));
        }
        // Waiting out the done animation before the second export, so the panel accepts taps
        // again.
        idle(5_000);
        makeImageFor(share, R.id.iv_share_ins);
        send = nextChooser(share).getParcelableExtra(Intent.EXTRA_INTENT);
        // The second target sets an explicit package on the send intent, unlike the plain chooser
        // above.
        assertEquals("com.instagram.android", send.getPackage());
        // Once the done animation is over, the copy button puts the share text on the clipboard.
        idle(5_000);
        click(share, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share.getString(R.string.share_copy_content), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backReturnsToMainWhoseWorksShowTheFramedPicture() throws Exception {
        ShareActivity share = openShare(true);
        // The play key comes back out of the start intent's extra named "2002", the same key that
        // openShare passed to start.
        String playKey = share.getIntent().getStringExtra("2002");
        pick(share, 1, "frame_2.png");
        click(share, R.id.tv_share);
        // Tapping share after a frame pick has already written the framed image and recorded its
        // path on the play row.
        String framed = PlayInfoDbHelper.getInstance().findByKey(playKey).frameImgPath;
        assertNotNull(framed);
        assertTrue(new File(framed).exists());
        click(share, R.id.iv_back); // closes the share-to panel first
        click(share, R.id.iv_back);
        assertTrue(share.isFinishing());
        // The Works tab lists the finished work with the framed copy.
        assertTrue(main.findViewById(R.id.iv_work).performClick());
        idle(1_000);
        // The finished work must be at index 0 of the main screen's items for these equalities to
        // hold.
        PlayInfoBean work = main.getItems().get(0);
        assertEquals(playKey, work.playKey);
        assertEquals(framed, work.frameImgPath);
    }

    @Test
    public void theVideoRunsTheSameSceneUpToTheEncoderAndThePanelComesBack() throws Exception {
        ShareActivity share = openShare(false);
        click(share, R.id.tv_share);
        click(share, R.id.iv_share_local);
        // The video choice is offered (codec check) beside the image.
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_left).getVisibility());
        click(share, R.id.iv_video);
        idle(5_000);
        // Robolectric has no video encoder: the error closes the panel and the screen takes taps again.
        assertEquals(View.GONE, share.findViewById(R.id.root_share_type).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_to).getVisibility());
        // A second tap on a target reopens the type panel, which proves the screen takes taps
        // again.
        click(share, R.id.iv_share_local);
        assertEquals(View.VISIBLE, share.findViewById(R.id.root_share_type).getVisibility());
    }

    @Test
    public void afterAnImageExportTheVideoChoiceIsOfferedAgain() throws Exception {
        ShareActivity share = openShare(false);
        makeImageFor(share, R.id.iv_share_local);
        idle(5_000);
        click(share, R.id.iv_share_local);
        // isShown also needs every ancestor to be visible, so this checks that the whole panel is
        // up, not only the button.
        assertTrue(share.findViewById(R.id.iv_video).isShown());
        // The tap starts the video: the progress ring shows over the panel.
        assertTrue(share.findViewById(R.id.iv_video).performClick());
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_progress).getVisibility());
        // Gives the started video export time to run before the test ends.
        idle(5_000);
    }

    @Test
    public void thePreviewShowsTheWholePictureInsideItsShadow() throws Exception {
        ShareActivity share = openShare(false);
        View shadow = share.findViewById(R.id.cl_bg);
        int[] at = new int[2];
        // Sample points sit at one fifth and four fifths of the block's width and height, in
        // window coordinates. For example, a 500x600 block at (40,100) is sampled at (140,220) and
        // (440,580).
        shadow.getLocationInWindow(at);
        int w = shadow.getWidth(), h = shadow.getHeight();
        // Near the top left and the bottom right of the shadow block the picture's sky shows,
        // once the replay has filled it in.
        boolean whole = false;
        // Up to 40 frames 100 ms apart are tried. Each frame draws the whole decor view and crops
        // one pixel at each sample point, and the loop stops once both points show the sky.
        for (int i = 0; i < 40 && !whole; i++) {
            idle(100);
            View screen = share.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            whole = hasColourNear(Bitmap.createBitmap(shot, at[0] + w / 5, at[1] + h / 5, 1, 1), 0xFFBDE4F4)
                    && hasColourNear(Bitmap.createBitmap(shot, at[0] + w * 4 / 5, at[1] + h * 4 / 5, 1, 1), 0xFFBDE4F4);
        }
        assertTrue(whole);
    }

    @Test
    public void aStorageGrantOpensTheSharePanelAndSubscribingDropsTheLockBadges() throws Exception {
        ShareActivity share = openShare(false);
        click(share, R.id.tv_share);
        // The answer to PermissionsUtil's request (code 609) opens the panel.
        share.onRequestPermissionsResult(609, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(1_500);
        assertEquals(View.VISIBLE, share.findViewById(R.id.root_share_type).getVisibility());
        click(share, R.id.iv_type_close);

        // Selecting the wall tab with a null key taps the none entry, which also lays out the list
        // so the badge can be read.
        pick(share, 2, null);
        assertNotNull(badge(share, "wall_2.png").getDrawable());
        AdConfig.IS_SUBSCRIBE.setValue(true);
        // Once the subscription success is announced, the screen refreshes its lists, and the lock
        // badge of wall_2 loses its drawable.
        MainPresenter.Companion.sendSubSuccess(share, false);
        idle(1_000);
        assertNull(badge(share, "wall_2.png").getDrawable());
    }

    /** The lock badge of a wall item in the wall list. */
    private static ImageView badge(ShareActivity share, String key) {
        // Finds the item's holder through the same wide layout and key-to-position lookup that
        // pick uses.
        return list(share, 2).findViewHolderForAdapterPosition(position(2, key)).itemView.findViewById(R.id.atv_angle);
    }

    private static Bitmap decode(File png) throws Exception {
        try (InputStream in = new FileInputStream(png)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static boolean hasColourNear(Bitmap b, int colour) {
        // Only every other row and column is checked, a quarter of the pixels. A 1x1 crop still
        // checks its only pixel.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int p = b.getPixel(x, y);
                // A pixel matches when each of red, green and blue differs by less than 12, and
                // alpha is ignored. For example, 0xFFC0E0F0 against 0xFFBDE4F4 differs by 3, 4 and
                // 4, so it matches.
                if (Math.abs(Color.red(p) - Color.red(colour)) < 12 && Math.abs(Color.green(p) - Color.green(colour)) < 12
                        && Math.abs(Color.blue(p) - Color.blue(colour)) < 12) {
                    return true;
                }
            }
        }
        return false;
    }
}
