/*
 * Shows a full-screen pager of ad cards loaded from the shared card config, with the centred card
 * at full size and its neighbours shrunk and peeking at the sides. onCreate builds the pager, the
 * adapter, the close button and the page-change callback. onWindowFocusChanged sets the side
 * padding on first focus and reloads the cards each time focus returns. Page selection and focus
 * changes both flip each card's selected flag and report shown cards, and lastCardKey keeps one
 * card from being reported twice. A click opens the card's target, then saves the card and reloads
 * the list.
 */
package com.ixtafen.ad.card.dialog;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.ixtafen.ad.card.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import ad.card.adapter.CardAdapter;
import app.adcard.AdCardManager;
import app.callback.ShowListener;
import app.cardmodel.AdCardConfig;
import app.cardmodel.CardItem;
import app.registry.KeyedItem;
import app.registry.SubscriptionHelper;
import app.common.BackgroundExecutor;

public class NativeAdCardActivity extends AppCompatActivity {
   /**
    * Static flag that onCreate sets true once setup is done. Only onCloseClicked sets it back to
    * false.
    */
   public static boolean showing;
   private CardAdapter adapter;
   /**
    * onCreate registers this with SubscriptionHelper, and finish unregisters it, under the key
    * from CardTagProvider.
    */
   private final CardTagProvider adTag = new CardTagProvider();
   /**
    * Backing list for the adapter. reloadCards clears and refills this same object, and every
    * index check below compares against its current size.
    */
   private final List cards = new ArrayList<>();
   /**
    * adId of the card last reported as shown. onWindowFocusChanged compares against it to skip a
    * card that onPageSelected already reported. finish clears it.
    */
   private String lastCardKey;
   private AdCardConfig manager;
   private ShowListener listener;
   private ViewPager2 viewPager;
   /**
    * Stays true until the first focus gain, which runs the one-time padding setup and the entry
    * animation.
    */
   private boolean firstFocus = true;
   /**
    * Lets onPageSelected record and report a card only while the window has focus.
    */
   private boolean windowFocused = false;

   private void installApk(Context context, String url, String fileName) {
   }

   /**
    * Reports the click first, then picks a target. With no link, it opens card.pkg's details page
    * and limits the intent to the store app package. A link ending in "apk" goes to installApk.
    * Any other link opens with a plain VIEW intent. Errors while launching are printed, and the
    * code then carries on to the steps below.
    */
   private void onCardClicked(CardAdapter.BaseViewHolder holder, CardItem card, int position) {
      if (this.listener != null) {
         this.listener.onCardClicked(card);
      }

      openLink: {
         String storeUrl;
         try {
            if (card.link == null || card.link.isEmpty()) {
               storeUrl = "https://play.google.com/store/apps/details?id=" + card.pkg;
               Intent storeIntent = new Intent("android.intent.action.VIEW");
               storeIntent.setData(Uri.parse(storeUrl));
               storeIntent.setPackage("com.android.vending");
               safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, storeIntent);
               break openLink;
            }

            if (card.link.endsWith("apk")) {
               this.installApk(this, card.link, card.getFileName());
               break openLink;
            }

            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(card.link));
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, viewIntent);
         } catch (Exception e) {
            try {
               e.printStackTrace();
            } catch (Exception nested) {
               nested.printStackTrace();
               return;
            }
         }

      }

      // Resets the card's clicks to 0, saves it, then reloads the whole list from the config, so
      // the pager shows the stored state.
      try {
         card.clicks = 0;
         this.manager.saveItem(card);
         this.refreshCards(this);
         // The reload can change the list length, so the clicked position is refreshed only while
         // it is still in range.
         if (position < this.cards.size()) {
            this.adapter.notifyItemChanged(position);
            // requestTransform reapplies the page transformer, so the refreshed item gets the
            // correct scale.
            this.viewPager.requestTransform();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void onCloseClicked(View view) {
      showing = false;
      this.finish();
   }

   /**
    * Resets the config, then refills the same list object that onCreate passed to the adapter.
    */
   private void reloadCards(Context context) {
      this.manager.reset(context);
      this.cards.clear();
      this.cards.addAll(this.manager.queryItems(context));
      // Clamps the pager index to the last card. For example, index 4 with 3 cards marks card 2.
      // An empty result leaves nothing selected.
      if (!this.cards.isEmpty()) {
         ((CardItem)this.cards.get(Math.min(this.viewPager.getCurrentItem(), this.cards.size() - 1))).selected = true;
      }

      this.adapter.notifyDataSetChanged();
   }

   private void refreshCards(Context context) {
      this.reloadCards(context);
   }

   /**
    * Calls super first, then notifies any listener, releases the adapter, empties the list and
    * drops the listener and last key. The unregister call pairs with the register in onCreate.
    */
   @Override
   public void finish() {
      super.finish();
      if (this.listener != null) {
         this.listener.onClose();
      }

      this.adapter.release();
      this.cards.clear();
      this.listener = null;
      this.lastCardKey = null;
      SubscriptionHelper.unregister(this.adTag);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.nac_activity_layout);
      // These flags hide the system bars.
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      // The config supplies the cards, the title and the close delay, so it must be fetched before
      // the adapter and title are set up.
      this.manager = AdCardManager.getConfig();
      this.viewPager = this.findViewById(R.id.viewPager);
      this.adapter = new CardAdapter(this.cards, this.manager);
      this.viewPager.setAdapter(this.adapter);
      // The pager starts at 0.8 opacity and scale. onWindowFocusChanged animates it to full size
      // on first focus.
      this.viewPager.setAlpha(0.8F);
      this.viewPager.setScaleX(0.8F);
      this.viewPager.setScaleY(0.8F);
      // Keeping one page laid out on each side lets the neighbour cards show in the side padding.
      this.viewPager.setOffscreenPageLimit(1);
      // Combines a zero margin with CardPageTransformer, which shrinks pages as they move away
      // from the centre.
      CompositePageTransformer transformer = new CompositePageTransformer();
      transformer.addTransformer(new MarginPageTransformer(0));
      transformer.addTransformer(new NativeAdCardActivity.CardPageTransformer());
      this.viewPager.setPageTransformer(transformer);
      this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
         // Starting at -1 means the first selection, page 0 included, is always handled. Selecting
         // the same position again is ignored.
         private int lastPosition = -1;

         // Runs off the main thread: waits briefly before reporting the shown card.
         private void notifyShown(CardItem card) {
            try {
               // The 300 ms pause runs on the executor thread, so the UI thread is not held up.
               Thread.sleep(300L);
               if (NativeAdCardActivity.this.listener != null) {
                  NativeAdCardActivity.this.listener.onCardShown(card);
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

         }

         @Override
         public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
         }

         @Override
         public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (this.lastPosition != position) {
               this.lastPosition = position;
               // Positions at or beyond the list size are ignored.
               if (NativeAdCardActivity.this.cards.size() > position) {
                  CardItem card = (CardItem)NativeAdCardActivity.this.cards.get(position);
                  card.selected = true;
                  NativeAdCardActivity.this.adapter.notifyItemChanged(position);
                  // The card is recorded in lastCardKey and reported on a background thread only
                  // while the window has focus. Selections made without focus are reported later
                  // by onWindowFocusChanged.
                  if (NativeAdCardActivity.this.windowFocused) {
                     NativeAdCardActivity.this.lastCardKey = card.adId;
                     if (NativeAdCardActivity.this.listener != null) {
                        BackgroundExecutor.execute(() -> {
                           notifyShown(card);
                        });
                     }
                  }

                  // Neighbours with load state 0 are deselected, so only the centre card stays
                  // marked. At position 0 only the next card is checked. With 3 cards at position
                  // 2, position + 1 is out of range, so only card 1 is checked.
                  if (position == 0 && NativeAdCardActivity.this.cards.size() > 1) {
                     CardItem nextCard = (CardItem)NativeAdCardActivity.this.cards.get(position + 1);
                     if (nextCard.getLoadState() == 0) {
                        nextCard.selected = false;
                        NativeAdCardActivity.this.adapter.notifyItemChanged(position + 1);
                     }
                  }

                  if (position > 0) {
                     CardItem neighbour;
                     if (NativeAdCardActivity.this.cards.size() > position + 1) {
                        neighbour = (CardItem)NativeAdCardActivity.this.cards.get(position + 1);
                        if (neighbour.getLoadState() == 0) {
                           neighbour.selected = false;
                           NativeAdCardActivity.this.adapter.notifyItemChanged(position + 1);
                        }
                     }

                     neighbour = (CardItem)NativeAdCardActivity.this.cards.get(position - 1);
                     if (neighbour.getLoadState() == 0) {
                        neighbour.selected = false;
                        NativeAdCardActivity.this.adapter.notifyItemChanged(position - 1);
                     }
                  }
               }

            }
         }
      });
      // Sends adapter clicks on to onCardClicked with the holder, card and position.
      this.adapter.setClickListener((holder, card, position) -> {
         this.onCardClicked(holder, card, position);
      });
      ((TextView)this.findViewById(R.id.tvTitle)).setText(this.manager.getTitle());
      ImageView closeButton = this.findViewById(R.id.ivClose);
      closeButton.setOnClickListener((view) -> {
         this.onCloseClicked(view);
      });
      // The close button starts invisible and disabled, and fades in after closeStartDelay
      // milliseconds. It becomes enabled only when the fade ends and the activity is not
      // finishing.
      closeButton.setEnabled(false);
      closeButton.setAlpha(0.0F);
      closeButton.animate().alpha(1.0F).setStartDelay(this.manager.closeStartDelay).setListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationCancel(Animator animator) {
         }

         @Override
         public void onAnimationEnd(Animator animator) {
            if (!NativeAdCardActivity.this.isFinishing()) {
               closeButton.setEnabled(true);
            }

         }

         @Override
         public void onAnimationRepeat(Animator animator) {
         }

         @Override
         public void onAnimationStart(Animator animator) {
         }
      });
      SubscriptionHelper.register(this.adTag);
      showing = true;

      // Stretches the window to fill the screen, since -1 is MATCH_PARENT for both width and
      // height. If reading the attributes throws, the whole block is skipped.
      applyFullScreen: {
         WindowManager.LayoutParams attributes;
         try {
            attributes = this.getWindow().getAttributes();
         } catch (Exception e) {
            e.printStackTrace();
            break applyFullScreen;
         }

         if (attributes != null) {
            try {
               attributes.width = -1;
               attributes.height = -1;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         try {
            this.getWindow().setAttributes(attributes);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      if (this.listener != null) {
         this.listener.onShow();
      }

   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      this.windowFocused = hasFocus;
      // Runs once, on the first focus gain, when the decor view reports its real size.
      if (hasFocus && this.firstFocus) {
         this.firstFocus = false;
         int width = this.getWindow().getDecorView().getWidth();
         int height = this.getWindow().getDecorView().getHeight();
         float itemWidth;
         // Portrait uses the card width dimension as is, and landscape widens it by a factor of
         // 1.7.
         if (width < height) {
            itemWidth = this.getResources().getDimension(R.dimen.nac_native_item_width);
         } else {
            itemWidth = this.getResources().getDimension(R.dimen.nac_native_item_width) * 1.7F;
         }

         // Side padding that centres one card inside the pager.
         int padding = (int)((width - itemWidth) / 2.0F);
         // With a width of 1080 and an item width of 800, the padding is 140 px on each side. The
         // pager's first child is its internal RecyclerView. Padding it and turning off clipping
         // lets the neighbour cards draw inside that padding.
         View child = this.viewPager.getChildAt(0);
         if (child instanceof RecyclerView) {
            child.setPadding(padding, 0, padding, 0);
            RecyclerView recyclerView = (RecyclerView)child;
            recyclerView.setClipToPadding(false);
            recyclerView.setClipChildren(false);
            child.requestLayout();
         }

         // Grows the pager from 0.8 to full scale and opacity, overshooting slightly before it
         // settles.
         this.viewPager.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setInterpolator(new OvershootInterpolator(2.0F));
      }

      // Every focus gain reloads from the config, so changes saved there show up.
      if (hasFocus) {
         this.reloadCards(this);
      }

      int currentItem = this.viewPager.getCurrentItem();
      // On focus loss, the current card is deselected if its load state is 0.
      if (!hasFocus) {
         if (this.cards.size() > currentItem) {
            CardItem card = (CardItem)this.cards.get(currentItem);
            if (card.getLoadState() == 0) {
               card.selected = false;
               this.adapter.notifyItemChanged(currentItem);
            }
         }
      } else {
         if (this.cards.size() > currentItem) {
            CardItem card = (CardItem)this.cards.get(currentItem);
            // Reports the current card only if it differs from the last one reported. This covers
            // selections made while the window had no focus.
            if (!card.adId.equals(this.lastCardKey)) {
               this.lastCardKey = card.adId;
               if (this.listener != null) {
                  this.listener.onCardShown(card);
               }
            }

            if (card.getLoadState() == 0) {
               card.selected = true;
               this.adapter.notifyItemChanged(currentItem);
            }
         }

         // Reapplies the transformer, so page scales match the reloaded items.
         this.viewPager.requestTransform();
      }
   }

   /**
    * Empty override, so the back key does nothing and the close button is the only way out.
    */
   @Override
   public void onBackPressed() {
   }

   /**
    * Logs the call through Logger, then starts the activity only for a non-null intent. A null
    * intent is skipped without error.
    */
   public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
      if (intent != null) {
         context.startActivity(intent);
      }

   }

   /**
    * Supplies the fixed key used to register and unregister this activity's tag.
    */
   private class CardTagProvider extends KeyedItem {
      @Override
      public String getKey() {
         return "IxtafenAdCard";
      }
   }

   /**
    * Between -1 and 1 the scale falls linearly from 1 at the centre to 0.8 one page away, so
    * position 0.5 gives 0.9. Pages farther out are fixed at 0.8, the same value as at ±1, so the
    * scale does not jump at the edge.
    */
   private static class CardPageTransformer implements ViewPager2.PageTransformer {
      @Override
      public void transformPage(View page, float position) {
         float scale;
         if (!(position < -1.0F) && !(position > 1.0F)) {
            scale = 1.0F - Math.abs(0.19999999F * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
         } else {
            page.setScaleX(0.8F);
            page.setScaleY(0.8F);
         }

      }
   }
}
