/*
 * Robolectric test of a texture fetch: it starts a fresh process and the local server, launches to
 * MainActivity and waits for the online decoration config. It then deletes the texture file, opens
 * the settings page's second tab, and waits for the file to come back and the texture list to
 * fill. find and settingsPage locate views by id because the home screen and the settings page
 * share the pager id.
 */
package app.adapter;

import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.freshProcess;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.startServer;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.stopServer;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.stubserver.LocalServer;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PathManager;

/** A texture that came with the online decoration config is fetched when the settings' texture list shows it. */
@RunWith(RobolectricTestRunner.class)
public class TextureAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    /**
     * Stops the server this test started and clears any RxJava hooks, so neither reaches the next
     * test.
     */
    @After
    public void tearDown() throws Exception {
        stopServer(server);
        RxJavaPlugins.reset();
    }

    /**
     * Depth-first search for the first view with the id that is shown; a hidden match is passed
     * over but its children are still searched, and null means none was found.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Both pagers use R.id.viewpager, so the settings page is the home pager's child that holds a
     * shown pager of its own.
     */
    private static View settingsPage(MainActivity main) {
        ViewPager home = main.findViewById(R.id.viewpager);
        for (int i = 0; i < home.getChildCount(); i++) {
            View page = home.getChildAt(i);
            View inner = find(page, R.id.viewpager);
            if (inner != null) return page;
        }
        throw new AssertionError("no settings page");
    }

    @Test
    public void aTextureNotOnDiskIsFetchedWhenShown() throws Exception {
        freshProcess();
        server = startServer(folder.getRoot());
        Intent started = AppTestSupport.launch();
        // Clears any RxJava hooks the launch left in place before the home screen is opened.
        RxJavaPlugins.reset();
        MainActivity main = AppTestSupport.open(started, MainActivity.class).get();
        // Version 2 of the online decoration file is the config that brings the texture in.
        waitFor(() -> SPConfig.NET_ADORN_FILE_VERSION.getValue() == 2);
        // PathManager keeps the first test application's folders for the whole run, where a page
        // of an earlier test may have fetched it.
        File texture = new File(PathManager.getTextureFile("paint_background_9.png"));
        // Deleting it first means the later exists() check can pass only through a new fetch.
        texture.delete();

        main.findViewById(R.id.iv_set).performClick();
        AppTestSupport.idle(1_000);
        // The settings page's own pager (general, premium) inside the main screen's.
        ViewPager pages = (ViewPager) find(settingsPage(main), R.id.viewpager);
        pages.setCurrentItem(1);
        waitFor(texture::exists);
        RecyclerView list = (RecyclerView) find(main.getWindow().getDecorView(), R.id.rv_texture);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // A non-empty file shows the fetch wrote content, not just created the file.
        assertTrue(texture.length() > 0);
    }
}
