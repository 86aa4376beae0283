/*
 * Holds the integer resource identifier for the interstitial dialog style.
 */
package com.ixtafen.ad;

public final class R$style {
   public static final int InterstitialDialog = 2132083066;

   private R$style() {
   }
}
