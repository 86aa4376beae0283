/*
 * Robolectric test that opens MainActivity, agrees to the privacy policy, then reads the event
 * SDK's SQLite tables directly to check that the popup and button events were stored with their
 * params. rows polls the database because the writes land on another thread.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app's events leave in the event SDK's database "ew_event". */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The rows a query gives once the event worker has written them (it runs on its own thread). */
    private static String rows(String sql, String... args) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        String found = "";
        // Tries up to 50 times, 100 ms apart (about 5 s), and stops at the first non-empty result;
        // it returns an empty string if nothing appears.
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(100);
            // The database file appears only after the first write, and opening a missing file
            // read-only would throw.
            if (!app.getDatabasePath("ew_event").exists()) continue;
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ew_event").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery(sql, args)) {
                StringBuilder sb = new StringBuilder();
                while (c.moveToNext()) {
                    // Columns are joined by '|' and each row ends in a newline, so
                    // "flags|first_time|1|1" is the NAME, str_value, TYPE and PLATFORM of one row.
                    for (int k = 0; k < c.getColumnCount(); k++) sb.append(k == 0 ? "" : "|").append(c.getString(k));
                    sb.append('\n');
                }
                found = sb.toString();
            }
        }
        return found;
    }

    @Test
    public void theConsentEventsAreStoredWithTheirParams() throws InterruptedException {
        MainActivity main = AppTestSupport.open(AppTestSupport.launch(), MainActivity.class).get();
        AppTestSupport.agreeToPolicy(main);
        String popup = rows("SELECT p.NAME, p.str_value, p.TYPE, e.PLATFORM FROM EVENT e JOIN EVENT_PARAM p ON p.event_id = e._id"
                + " WHERE e.NAME = ? ORDER BY p.NAME", "popup_window");
        // contains lets the popup event carry other params besides these two.
        assertTrue(popup, popup.contains("flags|first_time|1|1\n"));
        assertTrue(popup, popup.contains("popup_id|privacy|1|1\n"));
        String click = rows("SELECT p.str_value, p.event_name FROM EVENT_PARAM p JOIN EVENT e ON p.event_id = e._id WHERE e.NAME = ?", "button_click");
        // assertEquals requires exactly one param row for the click event.
        assertEquals("privacy_confirm|button_click\n", click);
    }
}
