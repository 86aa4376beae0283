package app.billing.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yifants.sdk.purchase.GooglePurchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order-verify store: orders wait unverified, the earliest first, until marked verified. */
@RunWith(RobolectricTestRunner.class)
public class OrderVerifyDbAdapterTest {
    @Test
    public void ordersWaitEarliestFirstUntilVerified() throws Exception {
        OrderVerifyDbAdapter store = OrderVerifyDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        assertNull(store.findEarliestFailedOrder());
        assertTrue(store.saveVerifyData("GPA.2", 2000L, new GooglePurchase()));
        assertTrue(store.saveVerifyData("GPA.1'x", 1000L, new GooglePurchase()));
        assertTrue(store.hasOrder("GPA.1'x"));
        assertFalse(store.hasOrder("GPA.3"));

        JSONObject earliest = store.findEarliestFailedOrder();
        assertEquals("GPA.1'x", earliest.getString("__orderid"));
        assertEquals("1000", earliest.getString("__creattime"));
        assertTrue(new JSONObject(earliest.getString("__purchase")).has("PurchaseState"));

        assertTrue(store.updateVerifyStatus("GPA.1'x", new GooglePurchase()));
        assertEquals("GPA.2", store.findEarliestFailedOrder().getString("__orderid"));
        store.updateVerifyStatus("GPA.2", new GooglePurchase());
        assertNull(store.findEarliestFailedOrder());
        assertTrue(store.hasOrder("GPA.2"));
    }
}
