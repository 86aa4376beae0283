/*
 * Holds one injected native ad in a RecyclerView. The constructor makes sure the native_ad_image
 * slot holds an AdImageView and looks up the optional title, brief, background and button views.
 * bindAd fills them from an AdConfigParser.AdItem, optionally tints them, and installs a click
 * handler that opens the ad and then queues the adapter's next loaded ad for this position through
 * NativeAdManager.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * When false, isCardView stays false and the background is tinted through tintBackground.
     */
    static boolean useCardView = true;
    public AdImageView adImage;
    public TextView titleView;
    public TextView briefView;
    public View buttonView;
    public View cardView;
    public boolean isCardView;

    NativeAdViewHolder(View itemView) {
        super(itemView);
        ImageView view = (ImageView) itemView.findViewById(R.id.native_ad_image);
        if(view instanceof AdImageView) {
            adImage = (AdImageView) view;
        } else {
            // swap the plain ImageView for an AdImageView in the same slot
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            adImage = new AdImageView(view.getContext());
            adImage.setId(R.id.native_ad_image);
            // Id, scale type, padding, background, child index and layout params are carried over
            // so the replacement sits where the layout placed the original.
            adImage.setScaleType(view.getScaleType());
            adImage.setPadding(view.getPaddingLeft(),view.getPaddingTop(),view.getPaddingRight(),view.getPaddingBottom());
            adImage.setBackground(view.getBackground());
            parent.addView(adImage, index, view.getLayoutParams());
        }
        if(adImage == null) {
            throw new RuntimeException("miss native_ad_image");
        }
        titleView = itemView.findViewById(R.id.native_ad_title);
        briefView = itemView.findViewById(R.id.native_ad_brief);
        cardView = itemView.findViewById(R.id.native_ad_background);
        buttonView = itemView.findViewById(R.id.native_ad_button);

        if(useCardView) {
            isCardView = cardView != null && cardView instanceof CardView;
        }
    }

    /**
     * The same click handler is attached to the whole item and to the button.
     */
    void bindAd(final AdInjectorAdapter adapter, final AdConfigParser.AdItem ad, final NativeAdManager manager, boolean supportTint) {
        adImage.setPromptApp(ad);
        adImage.setCallback(manager.adLoader);

        View.OnClickListener onClick = new View.OnClickListener() {
            boolean debou = false;
            @Override
            public void onClick(View v) {
                // debou ignores a click arriving while the previous one is still being handled; it
                // is cleared at the end.
                if(debou) return;
                debou = true;
                Context context = v.getContext();
                // The first click on a positively weighted ad drops its priority to 0 and resets
                // the stored weight for its package.
                if(ad.priority > 0) {
                    ad.priority = 0;
                    manager.resetWeight(ad.packageName);
                }
                adImage.reportClick();
                Intent intent;
                // With no link the intent targets the ad's package, passing errorMessage, the
                // chosen image key; otherwise it opens the link. The activity starts only if
                // something resolves the intent.
                if(TextUtils.isEmpty(ad.adType)) {
                    intent = AdUtils.buildAppIntent(context, ad.packageName, ad.errorMessage);
                } else {
                    intent = AdUtils.buildLinkIntent(context, ad.adType);
                }

                if(intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                // rotate to the next loaded ad for this adapter
                List<AdConfigParser.AdItem> list = (List<AdConfigParser.AdItem>) manager.loadedAds.get(adapter);
                if(list != null && !list.isEmpty()) {
                    // adCounts keeps a running click index per adapter, giving a round-robin pick:
                    // index 5 over three ads chooses the ad at 2. The pick is stored with this
                    // position as pendingAd, and the manager applies it now if its image is cached
                    // or downloads the image first.
                    int idx = (Integer) manager.adCounts.get(adapter);
                    manager.adCounts.put(adapter, idx + 1);
                    int position = getAdapterPosition();
                    AdConfigParser.AdItem item = list.get(idx % list.size());
                    AdLogger.log("pending update " + item.packageName);
                    adapter.pendingAd = Pair.create(position, item);
                    if(manager.isCached(item.errorMessage)) {
                        manager.setPendingAdapter(adapter);
                    } else {
                        manager.enqueueDownload(item.errorMessage);
                    }
                }
                if(adapter.clickListener != null) {
                    adapter.clickListener.onClick(v);
                }
                debou = false;
            }
        };
        itemView.setOnClickListener(onClick);
        if(buttonView != null) {
            buttonView.setOnClickListener(onClick);
        }

        String key = ad.errorMessage;
        manager.loadImage(adImage, key);
        if(titleView != null) titleView.setText(ad.adUnitId);
        if(briefView != null) briefView.setText(ad.nativeTemplate);

        // Background uses bgColor, title titleColor, brief briefColor and the button buttonColor
        // from the config.
        if(supportTint) {
            if(cardView != null) {
                if(isCardView) {
                    ((CardView) cardView).setCardBackgroundColor(ad.publicWidth);
                } else {
                    tintBackground(cardView, ad.publicWidth);
                }
            }
            if(titleView != null) titleView.setTextColor(ad.staticFlag);
            if(briefView != null) briefView.setTextColor(ad.switchIndex);
            if(buttonView != null) {
                tintBackground(buttonView, ad.returnCode);
            }
        }
    }

    /**
     * A view with a background keeps its drawable, recolored with a SRC filter; a view without one
     * gets a plain color fill.
     */
    void tintBackground(View view, int color) {
        Drawable drawable = view.getBackground();
        if(drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC);
            view.setBackground(drawable);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
