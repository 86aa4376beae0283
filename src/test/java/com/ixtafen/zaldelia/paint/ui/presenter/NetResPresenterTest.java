/*
 * Robolectric tests that run the main screen against a LocalServer serving a copy of the
 * stubserver test resources. They check what the online sync writes into the picture, theme and
 * decoration tables and into the stored version preferences. Each test starts the server over its
 * own TemporaryFolder and may rewrite served config files with write. It then opens MainActivity
 * and polls with waitFor until the stored versions show that the sync has run. setUp drops
 * process-wide singletons bound to an earlier test's application. tearDown stops the server,
 * clears its URL property and resets RxJava hooks. freshProcess is also called from other test
 * classes.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.ixtafen.zaldelia.paint.stubserver.LocalServer;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.RemoteConfigUrls;
import app.database.AdornDatabaseHelper;
import app.database.TextureResDao;
import app.util.PathManager;
import data.manager.SvgInfoDbHelper;
import data.manager.ThemeInfoDbHelper;

/** The online config sync that MainPresenter starts once the banners are loaded, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class NetResPresenterTest {
    /**
     * Each test gets a new folder, so files rewritten by one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    /** Starts the stubs/ server on a free port over a copy of the test resources' stubserver folder. */
    public static LocalServer startServer(File root) throws Exception {
        // The resource URI is turned into a filesystem path, which requires the test resources to
        // be a directory on disk.
        Path from = Paths.get(NetResPresenterTest.class.getResource("/stubserver").toURI());
        // Files.walk yields each directory before its contents, so every directory is created
        // before files are copied into it. try-with-resources closes the walk's stream.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The relative path is resolved as a string, so it joins onto root even when the
                // two paths belong to different file systems.
                Path to = root.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Port 0 lets the system pick any free port.
        return new LocalServer(root).start(0);
    }

    /** Runs the main looper while downloads work on their own threads, until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, so slow looper runs count toward the 20 seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round delivers callbacks that download threads posted to the main looper, then
            // sleeps 20 ms to give those threads real time to progress.
            AppTestSupport.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption is rethrown unchecked, so the helper needs no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Writes a file of the server's folder. */
    static void write(File root, String path, String text) throws IOException {
        // The path is relative to the server's root and an existing file is overwritten, so a test
        // can change what the running server serves. The parent directory must already exist.
        Files.write(new File(root, path).toPath(), text.getBytes("UTF-8"));
    }

    /** Stops the server and forgets its URL. */
    public static void stopServer(LocalServer server) throws Exception {
        // Tolerates null, so a test that never started a server still clears the property.
        if (server != null) server.stop();
        System.clearProperty(LocalServer.SERVER_PROPERTY);
    }

    /**
     * Drops the app's process-wide database helpers, download queue, tap throttles and rate
     * preferences that an earlier test in this JVM left bound to its own application and clock
     * (each test is a new process on a device).
     */
    public static void freshProcess() throws Exception {
        com.ixtafen.zaldelia.paint.AppTestSupport.freshProcess();
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
        RxJavaPlugins.reset();
    }

    private static boolean synced() {
        // The sync counts as done only when the picture, error-list and decoration versions all
        // read 2.
        return SPConfig.NET_SVG_FILE_VERSION.getValue() == 2 && SPConfig.NET_SVG_ERR_FILE_VERSION.getValue() == 2
                && SPConfig.NET_ADORN_FILE_VERSION.getValue() == 2;
    }

    @Test
    public void aNewerVersionAddsPicturesThemesAndDecorationsAndAppliesTheErrorList() throws Exception {
        server = startServer(folder.getRoot());
        AppTestSupport.open(AppTestSupport.launch(), MainActivity.class);
        waitFor(NetResPresenterTest::synced);

        // The new picture ocean_01 is stored and free, and its Ocean theme is visible.
        SvgInfoBean added = SvgInfoDbHelper.getInstance().findByKey("ocean_01");
        assertNotNull(added);
        assertTrue(added.isFree);
        assertTrue(ThemeInfoDbHelper.getInstance().findVisible().stream().anyMatch(t -> "Ocean".equals(t.theme)));
        // The error list hides nature_02 and leaves animal_01 shown, and its applied child version
        // is recorded as 1.
        assertTrue(SvgInfoDbHelper.getInstance().findByKey("nature_02").isHide);
        assertFalse(SvgInfoDbHelper.getInstance().findByKey("animal_01").isHide);
        assertEquals(1, (int) SPConfig.NET_SVG_ERR_CHILD_VERSION.getValue());
        assertTrue(TextureResDao.Companion.getInstance().queryVisible().stream().anyMatch(t -> "paint_background_9.png".equals(t.getKey())));
    }

    @Test
    public void anErrorListWithoutEntriesStillLetsTheNewPicturesIn() throws Exception {
        server = startServer(folder.getRoot());
        // The error list is replaced by an empty object before the app opens; the picture sync
        // must still reach version 2 and add ocean_01.
        write(folder.getRoot(), "paint/config/paint_res_err_online_v3.config", "{}");
        AppTestSupport.open(AppTestSupport.launch(), MainActivity.class);
        waitFor(() -> SPConfig.NET_SVG_FILE_VERSION.getValue() == 2);
        assertNotNull(SvgInfoDbHelper.getInstance().findByKey("ocean_01"));
    }

    /** Opens the main screen again and waits until it has fetched the version file anew. */
    private static void reopenAndCheckVersion() {
        // Deleting the cached version file and waiting for it to reappear proves a fresh fetch.
        // The extra 3 s idle lets work triggered by that fetch finish before the checks run.
        File version = new File(PathManager.getConfigDir(), RemoteConfigUrls.versionConfigName);
        version.delete();
        AppTestSupport.open(AppTestSupport.launch(), MainActivity.class);
        waitFor(version::exists);
        AppTestSupport.idle(3_000);
    }

    @Test
    public void theSameVersionChangesNothing() throws Exception {
        server = startServer(folder.getRoot());
        AppTestSupport.open(AppTestSupport.launch(), MainActivity.class);
        waitFor(NetResPresenterTest::synced);
        // The served content changes but the version file does not, so the versions stay at 2.
        // Neither ocean_02 nor the animal_01 hide is applied, and the child version stays 1.
        write(folder.getRoot(), "paint/config/paint_res_online_v3.config", "{\"version\":2,\"extras\":[{\"code\":\"ocean_02\",\"theme\":\"[\\\"Ocean\\\"]\",\"isFree\":1}],\"topics\":[]}");
        write(folder.getRoot(), "paint/config/paint_res_err_online_v3.config", "{\"data\":[{\"version\":5,\"extras\":[{\"code\":\"animal_01\",\"displayState\":-1}]}]}");

        reopenAndCheckVersion();
        assertNull(SvgInfoDbHelper.getInstance().findByKey("ocean_02"));
        assertFalse(SvgInfoDbHelper.getInstance().findByKey("animal_01").isHide);
        assertEquals(1, (int) SPConfig.NET_SVG_ERR_CHILD_VERSION.getValue());
    }

    @Test
    public void aNewerErrorListAppliesOnlyEntriesNewerThanTheLastApplied() throws Exception {
        server = startServer(folder.getRoot());
        AppTestSupport.open(AppTestSupport.launch(), MainActivity.class);
        waitFor(NetResPresenterTest::synced);
        // Only the error-list version is raised, from 2 to 3.
        write(folder.getRoot(), "paint/config/paint_res_version_v3.config", "{\"quality\":1,\"adorn\":2,\"svg\":2,\"err\":3}");
        // The new list holds entries 1 and 2 while child version 1 was already applied, so only
        // entry 2 takes effect. animal_01 stays shown despite entry 1's -1, nature_02 is shown
        // with showAt 42, the Animal topic gets the language name Animals, and the child version
        // becomes 2.
        write(folder.getRoot(), "paint/config/paint_res_err_online_v3.config", "{\"data\":["
                + "{\"version\":1,\"extras\":[{\"code\":\"animal_01\",\"displayState\":-1}]},"
                + "{\"version\":2,\"extras\":[{\"code\":\"nature_02\",\"displayState\":1,\"showAt\":42}],"
                + "\"topics\":[{\"name\":\"Animal\",\"nameLanguage\":\"Animals\"}]}]}");

        reopenAndCheckVersion();
        // Waits for the error-list version because the other versions were already 2 before the
        // reopen.
        waitFor(() -> SPConfig.NET_SVG_ERR_FILE_VERSION.getValue() == 3);
        assertFalse(SvgInfoDbHelper.getInstance().findByKey("animal_01").isHide);
        SvgInfoBean shown = SvgInfoDbHelper.getInstance().findByKey("nature_02");
        assertFalse(shown.isHide);
        assertEquals(42L, shown.showAt);
        assertTrue(ThemeInfoDbHelper.getInstance().findVisible().stream().anyMatch(t -> "Animals".equals(t.Language)));
        assertEquals(2, (int) SPConfig.NET_SVG_ERR_CHILD_VERSION.getValue());
    }
}
