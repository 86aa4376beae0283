/*
 * Holds the integer resource identifier for the interstitial dialog layout.
 */
package com.ixtafen.ad;

public final class R$layout {
   public static final int topon_dialog_interstitial = 2131624321;

   private R$layout() {
   }
}
