/*
 * Single callback that receives a ready Ad object through onAdReady.
 */
package app.util;

import com.ixtafen.sdkx.Ad;

public interface AdLoadCallback {
    void onAdReady(Ad ad);
}
