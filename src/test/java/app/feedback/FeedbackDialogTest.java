/*
 * Drives the feedback dialog end to end under Robolectric against a local stub server that stores
 * each upload as a file. Each test first resets the process and the feedback session, then starts
 * the server in a temporary folder, launches and opens MainActivity, and reaches the dialog
 * through the settings tab with openFromSettings. The tests then click through the reasons, text
 * fields and buttons, and wait with idle or waitFor so that posted UI work and background uploads
 * can finish. Assertions read the raw multipart body of a report and check field headers and
 * values, or check that no report or finish button appears.
 */
package app.feedback;

import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.freshProcess;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.startServer;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.stopServer;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackSession;
import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.stubserver.LocalServer;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback form from the settings' feedback entry, against the stubs/ feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    /**
     * JUnit gives each test a fresh root here and deletes it afterwards, so the server's stored
     * reports never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created in setUp and stopped in tearDown; its reports() list grows by one file for each
     * upload it receives.
     */
    private LocalServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        // The feedback session lives as long as the process, which a device starts anew.
        FeedbackSession.getInstance().clearRequest();
        // The items are cleared apart from the request, so a reason list left by an earlier test
        // cannot satisfy openFromSettings's wait before this server has answered.
        FeedbackSession.getInstance().getFeedbackItems().clear();
        server = startServer(folder.getRoot());
        android.content.Intent started = AppTestSupport.launch();
        // Clears any RxJava hooks installed while launching, before the activity is opened and its
        // requests start.
        RxJavaPlugins.reset();
        main = AppTestSupport.open(started, MainActivity.class).get();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
        RxJavaPlugins.reset();
    }

    /** Settings tab, then its feedback entry; waits for the reasons of the served type tree. */
    static Dialog openFromSettings(MainActivity main) {
        // The idle between the two clicks lets the settings tab build its views; without it tv_fb
        // may not be found yet.
        main.findViewById(com.magic.paint.pixel.art.color.by.number.R.id.iv_set).performClick();
        AppTestSupport.idle(1_000);
        main.findViewById(com.magic.paint.pixel.art.color.by.number.R.id.tv_fb).performClick();
        // A one-element array because the lambda may only capture effectively final locals; it
        // stores the latest dialog there on each poll.
        Dialog[] dialog = new Dialog[1];
        // Waits for the first reason to be VISIBLE rather than only for a dialog, because the
        // reason buttons are filled in after the served type tree arrives.
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null
                && dialog[0].findViewById(R.id.feedback_reason_1) != null
                && dialog[0].findViewById(R.id.feedback_reason_1).getVisibility() == View.VISIBLE);
        return dialog[0];
    }

    @Test
    public void aReportIsUploadedAsAMultipartForm() throws Exception {
        Dialog dialog = openFromSettings(main);
        assertEquals("Too many ads", ((Button) dialog.findViewById(R.id.feedback_reason_1)).getText().toString());
        assertEquals("An idea", ((Button) dialog.findViewById(R.id.feedback_reason_3)).getText().toString());
        // The labels come from the served type tree, and a fourth button left GONE shows that
        // buttons beyond the served reasons stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback_reason_4).getVisibility());

        dialog.findViewById(R.id.feedback_reason_3).performClick();
        AppTestSupport.idle(1_000);
        ((EditText) dialog.findViewById(R.id.feedback_user_input)).setText("More animals please");
        ((EditText) dialog.findViewById(R.id.feedback_contact)).setText("me@example.com");
        // Submit only moves the form on. The upload is awaited only after the finish button, and
        // exactly one report is expected.
        dialog.findViewById(R.id.feedback_submit).performClick();
        AppTestSupport.idle(1_000);
        dialog.findViewById(R.id.feedback_finish_button).performClick();
        waitFor(() -> server.reports().size() == 1);

        String report = new String(Files.readAllBytes(server.reports().get(0).toPath()), "UTF-8");
        // Each multipart value is preceded by its byte length: "idea" is 4 bytes, so
        // Content-Length is 4.
        assertTrue(report.contains("name=\"feedback_type_id\"\r\nContent-Length: 4\r\n\r\nidea"));
        assertTrue(report.contains("More animals please"));
        // "paint-local" has 11 characters, hence Content-Length: 11.
        assertTrue(report.contains("name=\"app_id\"\r\nContent-Length: 11\r\n\r\npaint-local"));
    }

    @Test
    public void anEmptyDescriptionIsRefused() {
        Dialog dialog = openFromSettings(main);
        dialog.findViewById(R.id.feedback_reason_3).performClick();
        AppTestSupport.idle(1_000);
        dialog.findViewById(R.id.feedback_submit).performClick();
        AppTestSupport.idle(1_000);
        // An empty description is refused with the feedback_description_empty toast, the submit
        // button stays visible, and nothing reaches the server.
        assertEquals(main.getString(R.string.feedback_description_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_submit).getVisibility());
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void aDescriptionWithoutContactIsNotSent() {
        Dialog dialog = openFromSettings(main);
        dialog.findViewById(R.id.feedback_reason_3).performClick();
        AppTestSupport.idle(1_000);
        ((EditText) dialog.findViewById(R.id.feedback_user_input)).setText("More animals please");
        dialog.findViewById(R.id.feedback_submit).performClick();
        AppTestSupport.idle(1_000);
        // With a description but no contact, the finish button is never created, so findViewById
        // returns null and submit stays on screen.
        assertEquals(null, dialog.findViewById(R.id.feedback_finish_button));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_submit).getVisibility());
    }

    @Test
    public void aReasonWithNothingToPickOrWriteGoesStraightToSending() throws Exception {
        Dialog dialog = openFromSettings(main);
        // This reason needs no text, so the finish button is there right after the click; "ads" is
        // 3 bytes, giving Content-Length: 3 below.
        dialog.findViewById(R.id.feedback_reason_1).performClick();
        AppTestSupport.idle(1_000);
        dialog.findViewById(R.id.feedback_finish_button).performClick();
        waitFor(() -> server.reports().size() == 1);
        String report = new String(Files.readAllBytes(server.reports().get(0).toPath()), "UTF-8");
        assertTrue(report.contains("name=\"feedback_type_id\"\r\nContent-Length: 3\r\n\r\nads"));
    }
}
