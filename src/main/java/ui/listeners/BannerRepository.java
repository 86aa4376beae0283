/*
 * Declares one contract that covers several jobs. It reads banners, pictures, drafts and play
 * records, and opens a picture or unlocks a video to play. It also marks pictures as collected,
 * starts the subscription, ad-removal purchase and course flows, and takes ItemActionListener
 * callbacks. Each list getter serves the screen named beside it.
 */
package ui.listeners;

import com.ixtafen.zaldelia.paint.database.obj.BannerBean;
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.ixtafen.nativead.NativeAdInfo;
import com.google.gson.internal.LinkedTreeMap;

import app.logging2.DialogCallback;

import java.util.List;

public interface BannerRepository {

    NativeAdInfo wrapNativeAd(NativeAdInfo nativeAdInfo);

    void setSelectedIndex(int index);

    BannerBean getBanner();

    /**
     * Takes the same picture identity as openPicture: type, gradient flag, svg key and name, play
     * key and image path. It also takes int arrays for the dialog bounds and the item location.
     */
    void unlockVideoAndPlay(String type, boolean isGradient, String svgKey, String svgName, String playKey, boolean isNewPlay, String imagePath, int[] dialogRect, int[] itemLocation);

    // Liked pictures (CollectListFragment).
    List<SvgInfoBean> getDrafts();

    // Theme key -> its pictures (MineFragment).
    LinkedTreeMap<String, List<SvgInfoBean>> getSettingsMap();

    void openSubscription();

    void setOnChangeListener(ItemActionListener listener);

    void registerListener(ItemActionListener listener);

    // Recent plays (GalleryFragment).
    List<PlayInfoBean> getItems();

    String findKey(String s);

    // Plays in progress (PlayFragment).
    List<PlayInfoBean> getAll();

    // All pictures (the "ALL" TypeFragment).
    List<SvgInfoBean> getHistory();

    /**
     * Besides the picture's keys and paths, it takes flags for video unlock, video, playable and
     * collected, the list position and screen location, and a DialogCallback.
     */
    void openPicture(String type, boolean isGradient, String svgKey, String svgName, String imagePath, String srcImgPath,
                String playKey, boolean isVideoUnLocked, boolean isVideo, boolean isPlayable, boolean isCollect, int position, int[] location,
                DialogCallback callback);

    // Pictures of one theme (TypeFragment).
    List<SvgInfoBean> queryByName(String name);

    /**
     * The picture is identified by its type and svgKey together.
     */
    void setCollect(String type, String svgKey, boolean isCollect);

    // Top banners (MineFragment).
    List<BannerBean> getFavorites();

    void buyRemoveAds();

    void openCourse();
}
