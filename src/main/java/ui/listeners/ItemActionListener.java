package ui.listeners;

import android.view.MotionEvent;

/**
 * Page listener of the home screen: MainActivity (BannerRepository.registerListener) fans the
 * presenter's events out to every attached page. Each page answers to getType() and overrides only
 * the events it shows; the others do nothing.
 */
public interface ItemActionListener {

    String getType();

    // Every touch on the screen.
    default void onTouch(MotionEvent event) {
    }

    // The play list changed.
    default void onPlayListChanged() {
    }

    // A recent play changed (-1: the whole list).
    default void onRecentPlayChanged(int position) {
    }

    // A top banner changed (-1: the whole list).
    default void onBannerChanged(int position) {
    }

    // A play was cleared or updated, or a video item unlocked, in the list of this type.
    default boolean onItemUpdated(String type, int position) {
        return false;
    }

    // The picture file of svgKey is ready in the list of this type.
    default void onItemChanged(String svgKey, String type, int position) {
    }

    // The like state of an item changed.
    default void onCollectChanged(int position, boolean isCollect) {
    }

    // The lists were reloaded.
    default void onRefresh() {
    }

    // The subscription or premium banner changed.
    default void onPremiumChanged() {
    }

    // New theme pictures were added.
    default void onThemeSvgsAdded() {
    }

    default void onSelectionCleared() {
    }

    default void onItemDeleted(int position) {
    }

    default void onItemClicked(int position) {
    }

    default void onLoadFinished() {
    }
}
