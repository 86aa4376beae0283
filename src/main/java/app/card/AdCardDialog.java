/*
 * Builds the card popup in onCreate: it takes the config's cards whose apps are not installed,
 * binds them to a ViewPager2, and sends taps to the card's link or else its store page. The
 * optional ShowListener set through setListener2 is null-checked before every callback, so the
 * dialog works without one.
 */
package app.card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ixtafen.ad.card.R;

import java.util.List;

import ad.card.adapter.CardAdapter;
import app.callback.ShowListener;
import app.cardmodel.AdCardConfig;
import app.cardmodel.CardItem;

/**
 * The ad-card popup that AdCardManager shows: the config's cards in a pager. The listener hears
 * show, each card shown (onCardShown), each card clicked (onCardClicked) and close.
 */
public class AdCardDialog extends Dialog {
    private final AdCardConfig config;
    private ShowListener listener;

    public AdCardDialog(Context context, AdCardConfig config) {
        super(context);
        this.config = config;
    }

    public void setListener2(ShowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nac_activity_layout);
        ((TextView) findViewById(R.id.tvTitle)).setText(config.getTitle());
        // Queried once, so the pager and the page callback index the same list.
        List<CardItem> cards = config.queryItems(getContext());
        CardAdapter adapter = new CardAdapter(cards, config);
        adapter.setClickListener((holder, card, position) -> {
            if (listener != null) listener.onCardClicked(card);
            // A null or empty link falls back to the store URL built from the package, so pkg
            // com.example.app gives the page ending in id=com.example.app.
            String link = card.link != null && !card.link.isEmpty() ? card.link
                    : "https://play.google.com/store/apps/details?id=" + card.pkg;
            try {
                // NEW_TASK lets the dialog's context start the activity even when that context is
                // not an activity; a failed start is caught and only logged.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ViewPager2 pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The size check keeps a position past the list from throwing.
                if (listener != null && position < cards.size()) listener.onCardShown(cards.get(position));
            }
        });
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        // Releasing the adapter and calling onClose happen on any dismissal, whether through the
        // close button or otherwise.
        setOnDismissListener(d -> {
            adapter.release();
            if (listener != null) listener.onClose();
        });
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) listener.onShow();
    }
}
