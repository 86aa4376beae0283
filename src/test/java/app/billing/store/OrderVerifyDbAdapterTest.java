/*
 * Robolectric tests of the order-verify store. One saves two orders and walks them through
 * findEarliestFailedOrder while marking each verified. The other makes a tip purchase through
 * TipBilling, with the billing client answering it as owned, and checks that the order was saved.
 * tearDown clears the owned purchases so they do not leak into other tests.
 */
package app.billing.store;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.forgetOwnedPurchases;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.owned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.yifants.sdk.purchase.GooglePurchase;

import java.util.Collections;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.tip.TipBilling;

/**
 * The order-verify store: orders wait unverified, the earliest first, until marked verified; a
 * completed purchase's order is kept there (the verifier's stand-in reaches no server).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderVerifyDbAdapterTest {
    @After
    public void tearDown() {
        forgetOwnedPurchases();
    }

    @Test
    public void ordersWaitEarliestFirstUntilVerified() throws Exception {
        OrderVerifyDbAdapter store = OrderVerifyDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.saveVerifyData("test.2", 2L, new GooglePurchase()));
        // Saved second but with the earlier creation time 1; the quote in the id checks that ids
        // with quote characters are stored and found.
        assertTrue(store.saveVerifyData("test.1'x", 1L, new GooglePurchase()));
        assertTrue(store.hasOrder("test.1'x"));
        assertFalse(store.hasOrder("test.3"));

        // Order is by creation time, not save order: time 1 comes before time 2.
        JSONObject earliest = store.findEarliestFailedOrder();
        assertEquals("test.1'x", earliest.getString("__orderid"));
        assertEquals("1", earliest.getString("__creattime"));
        // __purchase holds the purchase as JSON text.
        assertTrue(new JSONObject(earliest.getString("__purchase")).has("PurchaseState"));

        assertTrue(store.updateVerifyStatus("test.1'x", new GooglePurchase()));
        assertEquals("test.2", store.findEarliestFailedOrder().getString("__orderid"));
        store.updateVerifyStatus("test.2", new GooglePurchase());
        JSONObject next = store.findEarliestFailedOrder();
        // The store is a shared singleton, so an order saved elsewhere may still be unverified;
        // only the test orders must be gone.
        assertTrue(next == null || !next.getString("__orderid").startsWith("test."));
        // Verified orders stay in the store.
        assertTrue(store.hasOrder("test.2"));
    }

    /**
     * Connects, idles 100 ms, buys from a plain Activity and idles again; both callbacks ignore
     * their results.
     */
    private static void buy(String productId) {
        TipBilling.TipBillingClient tips = TipBilling.Companion.getInstance();
        tips.connect((ok, msg) -> Unit.INSTANCE);
        idle(100);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tips.purchaseInApp(activity, productId, (ok, msg, list) -> Unit.INSTANCE);
        idle(100);
    }

    @Test
    public void aCompletedPurchaseLeavesItsOrderWaitingForVerification() throws Exception {
        OrderVerifyDbAdapter store = OrderVerifyDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        // The billing client answers tip_level2 as owned, so the purchase completes.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(owned("tip_level2")));
        buy("tip_level2");
        assertTrue(store.hasOrder("GPA.tip_level2"));
    }
}
