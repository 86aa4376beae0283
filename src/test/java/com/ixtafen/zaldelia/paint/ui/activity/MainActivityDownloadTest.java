package com.ixtafen.zaldelia.paint.ui.activity;

import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.freshProcess;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.startServer;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.stopServer;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.ixtafen.zaldelia.paint.stubserver.LocalServer;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.DownloadHelper;
import app.util.PathManager;

/**
 * A picture that came with the online config (ocean_01, not bundled): its thumbnail in the home
 * grid and its package, downloaded from the stubs/ server when it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDownloadTest {
    private static final String CODE = "ocean_01";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        // PathManager keeps the first test application's folders for the whole run.
        DownloadHelper.deleteAssets(CODE);
        server = startServer(folder.getRoot());
        Intent started = AppTestSupport.launch();
        // From here background work runs on its own threads as on a device: a task built with
        // constructor values (SvgDownloadHelper.loadSvg) would read them unset when run at once.
        RxJavaPlugins.reset();
        main = AppTestSupport.open(started, MainActivity.class).get();
        waitFor(() -> bean() != null && bean().isExistsSvgFile);
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
        RxJavaPlugins.reset();
    }

    private SvgInfoBean bean() {
        for (SvgInfoBean bean : main.getHistory()) {
            if (bean.svgKey.equals(CODE)) return bean;
        }
        return null;
    }

    private static RecyclerView shownGrid(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home grid's cell of the picture. */
    private View cell() {
        List<SvgInfoBean> all = main.getHistory();
        RecyclerView grid = shownGrid(main.getWindow().getDecorView());
        return grid.getChildAt(all.indexOf(bean()));
    }

    /** Waits until the main screen starts the paint screen. */
    private Intent paintScreenStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(PaintGameActivity.class.getName()));
        return started[0];
    }

    @Test
    public void theHomeGridShowsTheDownloadedThumbnail() {
        assertTrue(new File(bean().srcImgPath).length() > 0);
        // The placeholder is a shape; the downloaded picture is decoded into a bitmap.
        ImageView preview = cell().findViewById(R.id.native_ad_image);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void openingThePictureDownloadsAndUnpacksItsPackage() {
        assertFalse(new File(PathManager.getCoverSvgFile(CODE + ".svg")).exists());
        cell().performClick();
        paintScreenStarted();
        assertTrue(new File(PathManager.getCoverSvgFile(CODE + ".svg")).exists());
        assertTrue(new File(PathManager.getConfigFile(CODE + ".csv")).exists());
        assertTrue(new File(PathManager.getIndexFile(CODE + ".webp")).exists());
    }

    /** The network error dialog, if one is showing. */
    private static Dialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.retry) != null) return dialog;
        }
        return null;
    }

    @Test
    public void withTheServerDownTheErrorDialogRetriesOnceItIsBack() throws Exception {
        int port = server.port();
        server.stop();
        cell().performClick();
        waitFor(() -> errorDialog() != null);
        Dialog dialog = errorDialog();
        assertFalse(new File(PathManager.getCoverSvgFile(CODE + ".svg")).exists());

        server = new LocalServer(folder.getRoot()).start(port);
        dialog.findViewById(R.id.retry).performClick();
        paintScreenStarted();
        assertTrue(new File(PathManager.getCoverSvgFile(CODE + ".svg")).exists());
    }

    @Test
    public void aPackageDownloadStartedLaterHearsOnlyItsOwnResult() {
        // The first package arrives; the second is not on the server.
        List<Object> later = new ArrayList<>();
        DownloadHelper.downloadWithProgress(CODE, progress -> { }, done -> { });
        DownloadHelper.downloadWithProgress("ocean_99", progress -> { }, later::add);
        waitFor(() -> !later.isEmpty() && DownloadHelper.isAssetComplete(CODE));
        AppTestSupport.idle(1000);
        assertEquals(Collections.singletonList(false), later);
    }
}
