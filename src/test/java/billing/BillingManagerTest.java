/*
 * Tests BillingManager against a BillingClient whose owned purchases the tests set with
 * setOwnedPurchases and which answers on Robolectric's looper. Client fixes the in-app and
 * subscription product lists. connected() runs connect and waits for success, and buy() starts a
 * purchase from a fresh activity and captures the three-argument callback into an Answer. The
 * tests cover a cancelled flow, a purchase before connecting, an unknown product, owned and
 * non-owned subscription entries, and the hint counts that TipBilling adds per tip pack. tearDown
 * forgets owned purchases so none leak into the next test.
 */
package billing;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.forgetOwnedPurchases;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.owned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixtafen.zaldelia.paint.config.SPConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.tip.TipBilling;

/** The billing client's rules on the stand-in: what reaches the callers, and what a tip pack adds. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    @After
    public void tearDown() {
        forgetOwnedPurchases();
    }

    /**
     * "tip_level9" is missing from the in-app list, which is what makes it an unknown product
     * below.
     */
    private static final class Client extends BillingManager {
        Client() {
            // The activity is only built, not started; it serves as the manager's context.
            super(Robolectric.buildActivity(Activity.class).get());
        }

        @Override
        public List<String> getInAppSkus() {
            return Arrays.asList("tip_level1", "removeads");
        }

        @Override
        public List<String> getSubsSkus() {
            return Arrays.asList("weekly", "monthly", "yearly");
        }
    }

    /**
     * Fields stay null until a callback fires, so buy's assertNotNull can tell a missing answer
     * from a failed one.
     */
    private static final class Answer {
        Boolean success;
        String message;
        List<?> list;
    }

    private static Client connected() {
        Client client = new Client();
        AtomicReference<Boolean> ready = new AtomicReference<>();
        client.connect((ok, msg) -> {
            ready.set(ok);
            return Unit.INSTANCE;
        });
        // The idle lets the connection callback run; if it never fires, ready stays null and
        // assertTrue fails on unboxing.
        idle(100);
        assertTrue(ready.get());
        return client;
    }

    private static Answer buy(BillingManager client, String type, String productId) {
        Answer answer = new Answer();
        // setup() takes the launching activity through create, start and resume before the
        // purchase flow uses it.
        client.purchaseItem(Robolectric.buildActivity(Activity.class).setup().get(), type, productId, (ok, msg, list) -> {
            answer.success = ok;
            answer.message = msg;
            answer.list = list;
            return Unit.INSTANCE;
        });
        idle(100);
        assertNotNull("the caller heard nothing", answer.success);
        return answer;
    }

    @Test
    public void aCancelledPurchaseReachesTheCallerAsAFailure() {
        // No owned purchases are set, so the flow answers USER_CANCELED. The caller gets false, a
        // message naming that code and an empty list.
        Answer answer = buy(connected(), BillingClient.ProductType.SUBS, "weekly");
        assertFalse(answer.success);
        assertTrue(answer.message, answer.message.contains("BillingResponseCode : " + BillingClient.BillingResponseCode.USER_CANCELED));
        assertTrue(answer.list.isEmpty());
    }

    @Test
    public void aPurchaseBeforeConnectingFailsAtOnceAndAnUnknownProductIsReported() {
        // An unconnected client still answers within the idle, and with false.
        Answer early = buy(new Client(), BillingClient.ProductType.INAPP, "tip_level1");
        assertFalse(early.success);
        Answer unknown = buy(connected(), BillingClient.ProductType.INAPP, "tip_level9");
        assertFalse(unknown.success);
        // The message is compared character for character, so any change to its text breaks this
        // test.
        assertEquals("no exist sku id !!!!", unknown.message);
    }

    @Test
    public void anOwnedProductIsBoughtAndAPendingOneIsNotReportedAsOwned() throws JSONException {
        // The yearly purchase is built from raw JSON with purchaseState 4 instead of through
        // owned(); the query below must leave it out and return only monthly.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Arrays.asList(owned("monthly"),
                new Purchase("{\"productId\":\"yearly\",\"purchaseToken\":\"t2\",\"purchaseState\":4}", "sig")));
        Client client = connected();
        Answer bought = buy(client, BillingClient.ProductType.SUBS, "monthly");
        assertTrue(bought.success);
        assertEquals(Collections.singletonList("monthly"), ((Purchase) bought.list.get(0)).getProducts());
        Answer ownedNow = new Answer();
        // Asks for owned subscriptions after the buy; only the monthly entry may come back.
        client.querySubsPurchases((ok, msg, list) -> {
            ownedNow.success = ok;
            ownedNow.list = list;
            return Unit.INSTANCE;
        });
        idle(100);
        assertTrue(ownedNow.success);
        assertEquals(1, ownedNow.list.size());
        assertEquals("monthly", ((Purchase) ownedNow.list.get(0)).getProducts().get(0));
    }

    @Test
    public void eachTipPackAddsItsHints() {
        // A shared singleton, so its connection and owned products persist across the loop below.
        TipBilling.TipBillingClient tips = TipBilling.Companion.getInstance();
        tips.connect((ok, msg) -> Unit.INSTANCE);
        idle(100);
        // Hints added per pack: for example, buying tip_level3 must raise GAME_CLUE_NUMBER from
        // before to before + 30.
        int[] adds = {5, 10, 30, 100};
        for (int level = 1; level <= 4; level++) {
            String product = "tip_level" + level;
            // Only the product being bought is marked owned; this replaces the previous round's
            // list so that the purchase succeeds.
            BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(owned(product)));
            int before = SPConfig.GAME_CLUE_NUMBER.getValue();
            assertTrue(buy(tips, BillingClient.ProductType.INAPP, product).success);
            assertEquals(product, before + adds[level - 1], (int) SPConfig.GAME_CLUE_NUMBER.getValue());
        }
        // removeads is in-app but not a tip pack, so buying it must leave the hint count
        // unchanged.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(owned("removeads")));
        int before = SPConfig.GAME_CLUE_NUMBER.getValue();
        assertTrue(buy(tips, BillingClient.ProductType.INAPP, "removeads").success);
        assertEquals(before, (int) SPConfig.GAME_CLUE_NUMBER.getValue());
    }
}
