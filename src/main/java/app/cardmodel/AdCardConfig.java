package app.cardmodel;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed ad-card config: when cards may show (open, cdTime seconds, offset, maxShow), the close
 * button's delay in ms, and the cards by descending weight.
 */
public class AdCardConfig {
    public boolean open;
    public String title;
    public int cdTime;
    public int offset;
    public int maxShow;
    public int loopCount;
    public int closeStartDelay;
    public final List<CardItem> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void addItem(Context context, CardItem item) {
        items.add(item);
    }

    public boolean hasAd(Context context) {
        return open && !queryItems(context).isEmpty();
    }

    /** The cards whose app is not installed here. */
    public List<CardItem> queryItems(Context context) {
        List<CardItem> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (CardItem item : items) {
            try {
                pm.getPackageInfo(item.pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                result.add(item);
            }
        }
        return result;
    }

    public void reset(Context context) {
        for (CardItem item : items) {
            item.selected = false;
        }
    }

    public void saveItem(CardItem card) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).adId.equals(card.adId)) {
                items.set(i, card);
            }
        }
    }
}
