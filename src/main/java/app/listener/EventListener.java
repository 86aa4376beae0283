package app.listener;

/**
 * Every method is abstract, so each implementation must provide all of them, even ones it ignores.
 * The home screen's view contract: MainPresenter reports list changes through the on* names;
 * PlayInfoDialog sends requestDelete, requestPlay and requestShare.
 */
public interface EventListener {
    void onSvgPlayUpdated(String type, int index);

    void onBannersLoaded();

    void onPlayCleared(String type, int index);

    void onRecentPlayChanged(int index);

    void onBannerChanged(int index);

    void onVideoUnlocked(String type, int index);

    void requestShare(String svgKey, String svgName, String playKey, String imagePath, int[] dialogRect, int[] itemLocation);

    void onThemeSvgsAdded();

    void requestDelete(String type, String svgKey, String playKey);

    void onBannersUpdated();

    void onPlayListChanged();

    void requestPlay(String type, boolean isGradient, String svgKey, String svgName, String playKey, boolean isNewPlay, String imagePath, int[] dialogRect, int[] itemLocation);

    void showAd();

    void onCollectChanged(String type, String svgKey, int index, boolean isCollect);

    void onSvgFileReady(String svgKey, String type, int index);

    void onNetResRefresh();
}
