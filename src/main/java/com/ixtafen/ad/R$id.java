/*
 * Holds the integer resource identifiers for the ad views looked up in layouts: the ad container,
 * the native ad title, body, icon, media and rating views, the close button, the timer views and
 * the splash container.
 */
package com.ixtafen.ad;

public final class R$id {
   public static final int ad_container = 2131427427;
   public static final int applovin_ad_options_view = 2131427503;
   public static final int applovin_advertiser_textView = 2131427504;
   public static final int applovin_body_text_view = 2131427505;
   public static final int applovin_cta_button = 2131427506;
   public static final int applovin_icon_image_view = 2131427507;
   public static final int applovin_media_view_container = 2131427508;
   public static final int applovin_star_rating_view = 2131427527;
   public static final int applovin_title_text_view = 2131427528;
   public static final int close = 2131427608;
   public static final int timer_text = 2131428594;
   public static final int timer_view = 2131428595;
   public static final int top_on_splash_container = 2131428603;

   /**
    * The private constructor stops instances being made outside the class, so it is used only for
    * its constants.
    */
   private R$id() {
   }
}
