/*
 * Robolectric tests that ask ResourceUnlockPresenter, built on a started main screen, whether each
 * non-free bundled decoration may be used. lockedOnes collects the visible frames, papers,
 * textures and walls and keeps those that are not free. Without a subscription, every such click
 * is refused and shows a DefaultTipDialog. With a weekly subscription restored at start, every
 * click is allowed and no tip dialog appears. tearDown forgets owned purchases and resets RxJava
 * hooks so the next test starts without them.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.forgetOwnedPurchases;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.owned;
import static com.ixtafen.zaldelia.paint.ui.activity.SubActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean;
import com.ixtafen.zaldelia.paint.ui.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.FrameResDao;
import app.database.PaperResDao;
import app.database.TextureResDao;
import app.database.WallResDao;
import app.dialog.DefaultTipDialog;

/** Which bundled frames, papers, textures and walls a user may use, with and without a subscription. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUnlockSubscriptionTest {
    @After
    public void tearDown() {
        forgetOwnedPurchases();
        RxJavaPlugins.reset();
    }

    /** The bundled decorations that are not free (one of each kind, each unlocked by a video). */
    private static List<ResInfoBean> lockedOnes() {
        List<ResInfoBean> all = new ArrayList<>();
        all.addAll(FrameResDao.FrameResTableHelper.getInstance().findVisible());
        all.addAll(PaperResDao.PaperResTableHelper.getInstance().findVisible());
        all.addAll(TextureResDao.Companion.getInstance().queryVisible());
        all.addAll(WallResDao.Companion.getInstance().queryVisible());
        List<ResInfoBean> locked = new ArrayList<>();
        for (ResInfoBean bean : all) {
            if (!bean.isFree()) locked.add(bean);
        }
        // Exactly four are expected, so a change in the bundled data fails here instead of quietly
        // testing fewer items.
        assertEquals(4, locked.size());
        return locked;
    }

    @Test
    public void withoutASubscriptionALockedOneOffersItsVideo() {
        MainActivity main = startMain();
        // The second argument is a no-op callback; these tests check only the returned value and
        // the dialogs.
        ResourceUnlockPresenter unlock = new ResourceUnlockPresenter(main, (key, file) -> { });
        for (ResInfoBean bean : lockedOnes()) {
            // The item's getShowOn value serves as the assertion message; false means the click
            // was refused.
            assertFalse(bean.getShowOn(), unlock.handleResourceClick(bean));
            // Idling lets the posted tip dialog show before it is checked.
            idle(500);
            assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultTipDialog);
            // Dismissing before the next item ties each dialog check to its own click.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aSubscriptionRestoredAtStartUnlocksThemAll() {
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(owned("weekly")));
        MainActivity main = startMain();
        ResourceUnlockPresenter unlock = new ResourceUnlockPresenter(main, (key, file) -> { });
        for (ResInfoBean bean : lockedOnes()) {
            assertTrue(bean.getShowOn(), unlock.handleResourceClick(bean));
        }
        // After all four clicks the latest dialog is still not a tip dialog, so no item asked for
        // a video.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DefaultTipDialog);
    }
}
