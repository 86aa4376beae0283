/*
 * Robolectric tests of TipPurchaseDialog. hintWithNoneLeft opens a picture with the hint count at
 * 0 and taps the hint button, which must show the dialog. One test taps a pack with nothing owned
 * and expects no hint added and the dialog still open. The other marks tip_level3 owned and
 * expects 30 hints, a closed dialog and an updated label. setUp and tearDown clear earlier taps,
 * owned purchases and RxJava hooks between tests.
 */
package app.dialog;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.AppTestSupport.open;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.click;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.clickPicture;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.forgetEarlierTaps;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.forgetOwnedPurchases;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.latestDialogView;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.owned;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.startMain;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ixtafen.zaldelia.paint.config.SPConfig;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;
import com.ixtafen.zaldelia.paint.ui.activity.PaintGameActivity;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tip packs, offered by the paint screen's hint once no hint is left, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TipPurchaseDialogTest {
    @Before
    public void setUp() {
        forgetEarlierTaps();
    }

    @After
    public void tearDown() {
        forgetOwnedPurchases();
        RxJavaPlugins.reset();
    }

    /** Opens the first free picture with no hint left and asks for one. */
    private static PaintGameActivity hintWithNoneLeft() {
        MainActivity main = startMain();
        // Set to 0 before the picture opens, so the hint button offers the dialog instead of
        // spending a hint.
        SPConfig.GAME_CLUE_NUMBER.setValue(0);
        clickPicture(main, 0);
        // Gives the picture's popup 3 s to start the paint screen before its intent is read.
        idle(3_000);
        PaintGameActivity paint = open(started(main, PaintGameActivity.class), PaintGameActivity.class).get();
        click(paint, R.id.iv_tip);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipPurchaseDialog);
        return paint;
    }

    @Test
    public void aTipPackEndsUnpaidAndAddsNoHint() {
        hintWithNoneLeft();
        // Nothing is owned, so the purchase ends unpaid.
        click(latestDialogView(), R.id.tv_tip_buy_02);
        assertEquals(0, (int) SPConfig.GAME_CLUE_NUMBER.getValue());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOwnedTipPackAddsItsHintsAndClosesTheDialog() {
        PaintGameActivity paint = hintWithNoneLeft();
        // Marked owned once the dialog is open, so the tap's purchase comes back as owned.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(owned("tip_level3")));
        Dialog tips = ShadowDialog.getLatestDialog();
        click(latestDialogView(), R.id.tv_tip_buy_04);
        // From 0 hints, 30 is what the tv_tip_buy_04 pack adds.
        assertEquals(30, (int) SPConfig.GAME_CLUE_NUMBER.getValue());
        assertFalse(tips.isShowing());
        // The paint screen's hint label shows the new count too.
        assertEquals("30", ((TextView) paint.findViewById(R.id.tv_clue_num)).getText().toString());
    }
}
