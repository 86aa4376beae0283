package com.ixtafen.zaldelia.paint.ui.activity;

import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.stopServer;
import static com.ixtafen.zaldelia.paint.ui.presenter.NetResPresenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixtafen.nativead.NativeAdViewHolder;
import com.ixtafen.zaldelia.paint.AppTestSupport;
import com.ixtafen.zaldelia.paint.stubserver.LocalServer;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.card.AdCardDialog;

/** The ads for the maker's own games: the home grid's house-ad cell and the "More games" cards. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void setUp() {
        AppTestSupport.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
        RxJavaPlugins.reset();
    }

    /** The house-ad cell of the grid on screen, or null. */
    private static NativeAdViewHolder houseAd(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv && view.isShown()) {
            RecyclerView grid = (RecyclerView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
                if (holder instanceof NativeAdViewHolder) return (NativeAdViewHolder) holder;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NativeAdViewHolder found = houseAd(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theHomeGridShowsAHouseAdFromTheServedConfigOnTheFirstVisit() throws Exception {
        // Only the house-ad config is served (new online pictures would build the grids anew, and
        // they would ask for ads again), at its setting's address: the stubs/ server's default.
        File configs = folder.newFolder("cloud-configs");
        for (File file : new File(getClass().getResource("/stubserver/cloud-configs").toURI()).listFiles()) {
            Files.copy(file.toPath(), new File(configs, file.getName()).toPath());
        }
        server = new LocalServer(folder.getRoot()).start(8790);
        Intent started = AppTestSupport.launch();
        // From here background work runs on its own threads as on a device: the grids come after the screen resumed.
        RxJavaPlugins.reset();
        MainActivity main = AppTestSupport.open(started, MainActivity.class).get();
        View screen = main.getWindow().getDecorView();
        waitFor(() -> houseAd(screen) != null);
        // Its picture is the served icon.
        waitFor(() -> houseAd(screen).adImage.getDrawable() instanceof BitmapDrawable);
    }

    /** Taps the view and waits for the card dialog that it opens. */
    private static AdCardDialog cardsFrom(View entry) {
        assertTrue(entry.isShown());
        Dialog before = ShadowDialog.getLatestDialog();
        entry.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AdCardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (AdCardDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void moreGamesFromSettingsAndTheWorksTabShowsTheCardsAndACardOpensItsStorePage() {
        MainActivity main = AppTestSupport.open(AppTestSupport.launch(), MainActivity.class).get();
        main.findViewById(R.id.iv_set).performClick();
        AppTestSupport.idle(1_000);
        cardsFrom(main.findViewById(R.id.tv_adCard)).dismiss();
        main.findViewById(R.id.iv_work).performClick();
        AppTestSupport.idle(1_000);
        AdCardDialog cards = cardsFrom(main.findViewById(R.id.adcard));
        RecyclerView pages = (RecyclerView) ((ViewPager2) cards.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getItemCount());
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvGo).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.moregames.one",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
