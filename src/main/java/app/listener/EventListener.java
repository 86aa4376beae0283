package app.listener;

/**
 * Visitor-style callbacks. Every method is abstract, so each implementation must provide all of
 * them, even ones it ignores.
 * The home screen's view contract: MainPresenter reports list changes through the on* names (the
 * interface declared them under visitor names the presenter never called); PlayInfoDialog sends
 * requestDelete (delete), requestPlay (play) and requestShare (share).
 */
public interface EventListener {
    void onSvgPlayUpdated(String type, int index);

    void onBannersLoaded();

    void onPlayCleared(String type, int index);

    void onRecentPlayChanged(int index);

    void onBannerChanged(int index);

    void onVideoUnlocked(String type, int index);

    void requestShare(String catalog, String schema, String name, String alias, int[] keys, int[] values);

    void onThemeSvgsAdded();

    void requestDelete(String name, String tag, String superName);

    void onBannersUpdated();

    void onPlayListChanged();

    void requestPlay(String name, boolean isStatic, String envelope, String signature, String extra, boolean hasParcelableOpt, String asset, int[] labels, int[] extras);

    void showAd();

    void onCollectChanged(String type, String svgKey, int index, boolean isCollect);

    void onSvgFileReady(String svgKey, String type, int index);

    void onNetResRefresh();
}
