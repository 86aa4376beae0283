/*
 * Queues downloads on the Downloader builder and checks or deletes the files they leave. Each
 * download method takes its URL from RemoteConfigUrls and its target path from PathManager, sets
 * options, attaches a DownloadListener2 and calls push; the listener then routes the outcome.
 * Asset downloads send the mark and saved file name to MainPresenter, and the four config
 * downloads hand the path or the Throwable to an AssetCallback. downloadWithProgress reports
 * through the two static callbacks, which it sets before pushing. The file checks and deleteAssets
 * rebuild the same PathManager paths from a resource name.
 */
package app.download;

import android.content.Context;

import com.ixtafen.zaldelia.paint.MainApplication;
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter;
import com.zaldelia.download.handler.Downloader;
import com.zaldelia.download.model.DownloadBean;

import app.config.RemoteConfigUrls;
import app.function.Callback;
import app.listener.DownloadListener2;
import app.logging2.AssetCallback;
import app.util.PathManager;
import app.util.SvgDownloadHelper;

import java.io.File;
import java.util.Objects;

/**
 * Abstract with only static members, so everything is called on the class itself.
 */
public abstract class DownloadHelper {
    /**
     * Shared by every downloadWithProgress call. The listeners read these through the getters when
     * each event fires, not when the download is queued. Each listener only reports to the
     * callbacks of its own call, so a later downloadWithProgress call silences events of a
     * download already queued, and clearCallbacks silences them too.
     */
    private static Callback progressCallback;
    /**
     * Gets true from the success listener and false from the error listener of the download that
     * stored it, and clearCallbacks resets it together with progressCallback.
     */
    private static Callback completionCallback;

    /**
     * Saves the frame named resName to PathManager's frame file and tags the task with flag.
     * Success is reported to MainPresenter, while failure is left to the base listener because
     * onError is not overridden.
     */
    public static void downloadBrushAsset(String flag, String resName) {
        String url = RemoteConfigUrls.buildFramesUrl(resName);
        Context context = MainApplication.companion.getContext();
        // Throws NullPointerException before any task is queued if the application context is not
        // yet available; the same guard opens each asset and config download.
        Objects.requireNonNull(context);
        Downloader.with(context).url(url)
                  .outPath(PathManager.getFrameFile(resName)).flag(flag)
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          // Keeps the text after the last separator: for /data/frames/a.png
                          // lastIndex is 12 and name is a.png. With no separator lastIndex is -1
                          // and substring(0) keeps the whole path.
                          int lastIndex = path.lastIndexOf(File.separator);
                          String name = path.substring(lastIndex + 1);
                          // The cast throws ClassCastException if the mark is not a String; a null
                          // mark passes through.
                          MainPresenter.Companion.sendAdorn((String) mark, name);
                      }
                  })
                  .push();
    }

    /**
     * Refreshes the adorn config file in the config directory, with level HIGH, first(true) and
     * reload() set as in the other three config downloads.
     */
    public static void downloadArchive(AssetCallback assetCallback) {
        String outPath = PathManager.getConfigDir() + File.separator + RemoteConfigUrls.adornOnlineConfigName;
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(RemoteConfigUrls.getAdornConfigUrl())
                  .level(DownloadBean.LEVEL.HIGH)
                  .first(true)
                  .outPath(outPath)
                  .reload()
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          assetCallback.onSuccess(path);
                      }

                      @Override
                      public void onError(String str, String error, Throwable e, Object mark) {
                          super.onError(str, error, e, mark);
                          // Forwards only the Throwable; the error string and the mark are
                          // dropped.
                          assetCallback.onError(e);
                      }
                  }).push();
    }

    /**
     * Unlike the other asset downloads, the caller chooses the target path, and MainPresenter
     * receives only the mark, not the file name.
     */
    public static void downloadWebpImage(String flag, String name, String localPath) {
        String url = RemoteConfigUrls.buildImageUrl(name + ".webp");
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(url)
                  .first(true)
                  .outPath(localPath)
                  .flag(flag)
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          MainPresenter.Companion.sendImageUp((String) mark);
                      }
                  })
                  .push();
    }

    /**
     * Same flow as downloadBrushAsset, but with the papers URL and paper file.
     */
    public static void downloadTextureAsset(String flag, String resName) {
        String url = RemoteConfigUrls.buildPapersUrl(resName);
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(url)
                  .outPath(PathManager.getPaperFile(resName)).flag(flag)
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          int lastIndex = path.lastIndexOf(File.separator);
                          String name = path.substring(lastIndex + 1);
                          MainPresenter.Companion.sendAdorn((String) mark, name);
                      }
                  })
                  .push();
    }

    /**
     * Fetches from buildTexturesUrl into the texture file; the listener works as in
     * downloadBrushAsset.
     */
    public static void downloadColorAsset(String flag, String resName) {
        String url = RemoteConfigUrls.buildTexturesUrl(resName);
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(url)
                  .outPath(PathManager.getTextureFile(resName))
                  .flag(flag)
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          int lastIndex = path.lastIndexOf(File.separator);
                          String name = path.substring(lastIndex + 1);
                          MainPresenter.Companion.sendAdorn((String) mark, name);
                      }
                  }).push();
    }

    /**
     * Listeners of downloadWithProgress call this when an event fires, so they compare against the
     * latest stored callback rather than the one in place when they were created.
     */
    static Callback getCompletionCallback() {
        return completionCallback;
    }

    /**
     * Same flow as downloadArchive, for the err config name and URL.
     */
    public static void downloadResourcePack(AssetCallback assetCallback) {
        String outPath = PathManager.getConfigDir() + File.separator + RemoteConfigUrls.errOnlineConfigName;
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(RemoteConfigUrls.getErrOnlineConfigUrl())
                  .level(DownloadBean.LEVEL.HIGH)
                  .first(true)
                  .outPath(outPath)
                  .reload()
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          assetCallback.onSuccess(path);
                      }

                      @Override
                      public void onError(String str, String error, Throwable e, Object mark) {
                          super.onError(str, error, e, mark);
                          assetCallback.onError(e);
                      }
                  }).push();
    }

    /**
     * Same flow as downloadBrushAsset, using the wall URL and wall file.
     */
    public static void downloadPatternAsset(String flag, String resName) {
        String url = RemoteConfigUrls.buildWallUrl(resName);
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(url).outPath(PathManager.getWallFile(resName)).flag(flag).addSubscriber(new DownloadListener2() {
            @Override
            public void onSuccess(String str, String path, Object mark) {
                super.onSuccess(str, path, mark);
                int lastIndex = path.lastIndexOf(File.separator);
                String name = path.substring(lastIndex + 1);
                MainPresenter.Companion.sendAdorn((String) mark, name);
            }
        }).push();
    }

    /**
     * Same flow as downloadArchive, for the version config name and URL.
     */
    public static void downloadTemplateArchive(AssetCallback assetCallback) {
        String outPath = PathManager.getConfigDir() + File.separator + RemoteConfigUrls.versionConfigName;
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(RemoteConfigUrls.getVersionConfigUrl())
                  .level(DownloadBean.LEVEL.HIGH)
                  .first(true)
                  .outPath(outPath)
                  .reload()
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          assetCallback.onSuccess(path);
                      }

                      @Override
                      public void onError(String str, String error, Throwable e, Object mark) {
                          super.onError(str, error, e, mark);
                          assetCallback.onError(e);
                      }
                  }).push();
    }

    static Callback getProgressCallback() {
        return progressCallback;
    }

    /**
     * Same flow as downloadArchive, for the online config name and URL.
     */
    public static void downloadBackgroundArchive(AssetCallback assetCallback) {
        String outPath = PathManager.getConfigDir() + File.separator + RemoteConfigUrls.onlineConfigName;
        Context context = MainApplication.companion.getContext();
        Objects.requireNonNull(context);
        Downloader.with(context).url(RemoteConfigUrls.getOnlineConfigUrl())
                  .level(DownloadBean.LEVEL.HIGH)
                  .first(true)
                  .outPath(outPath)
                  .reload()
                  .addSubscriber(new DownloadListener2() {
                      @Override
                      public void onSuccess(String str, String path, Object mark) {
                          super.onSuccess(str, path, mark);
                          assetCallback.onSuccess(path);
                      }

                      @Override
                      public void onError(String str, String error, Throwable e, Object mark) {
                          super.onError(str, error, e, mark);
                          assetCallback.onError(e);
                      }
                  }).push();
    }

    /**
     * True only when the .svg, .csv and .webp files all exist as regular files. The && chain
     * short-circuits, so a missing svg skips the other two checks.
     */
    public static boolean isAssetComplete(String resName) {
        String svgPath = PathManager.getCoverSvgFile(resName + ".svg");
        String configPath = PathManager.getConfigFile(resName + ".csv");
        String coverPath = PathManager.getIndexFile(resName + ".webp");
        return fileExists(svgPath) && fileExists(configPath) && fileExists(coverPath);
    }

    /**
     * Passes the application context to PathManager without the null check the download methods
     * make.
     */
    public static boolean isPackageCached(String resName) {
        String zipPath = PathManager.getGameResZipPath(MainApplication.companion.getContext(), resName);
        return fileExists(zipPath);
    }

    /**
     * Once both fields are null, the getters never equal a non-null callback, so listeners of
     * downloads still running stop reporting progress and completion.
     */
    public static void clearCallbacks() {
        progressCallback = null;
        completionCallback = null;
    }

    /**
     * Looks for resName followed by -color.webp in the color directory; a directory of that name
     * counts as absent.
     */
    public static boolean hasColorImage(String resName) {
        String colorPath = PathManager.getColorFile(resName + "-color.webp");
        return fileExists(colorPath);
    }

    /**
     * Downloads the resource package; onProgress receives the progress as a fraction of 1,
     * onComplete receives whether the download succeeded.
     */
    public static void downloadWithProgress(final String resName, Callback onProgress, Callback onComplete) {
        // Stored before the task is built so that its listener's comparison matches. A later call
        // replaces both fields, which mutes this call's listener from then on.
        progressCallback = onProgress;
        completionCallback = onComplete;

        String url = RemoteConfigUrls.buildSvgUrl(resName);
        // The same zip path is checked by isPackageCached and removed by deleteAssets.
        String localPath = PathManager.getGameResZipPath(MainApplication.companion.getContext(), resName);

        // Unlike the other downloads there is no requireNonNull on the context. The flag is
        // resName, and isAlone() and reload() are set only on this download.
        Downloader.with(MainApplication.companion.getContext()).url(url)
                .outPath(localPath)
                .flag(resName)
                .isAlone().reload()
                .addSubscriber(new DownloadListener2() {
                    @Override
                    public void onFileDownloaded(String flag, String path, Object mark) {
                        // Runs without the callback check, so SVG preparation still happens after
                        // clearCallbacks or a newer downloadWithProgress call. It receives only
                        // the file name, for example game.zip from .../res/game.zip.
                        super.onFileDownloaded(flag, path, mark);
                        int lastIndex = path.lastIndexOf(File.separator);
                        String fileName = path.substring(lastIndex + 1);
                        SvgDownloadHelper.INSTANCE.prepareSvgResources(fileName);
                    }

                    @Override
                    public void onProgress(String flag, int progress, Object mark) {
                        super.onProgress(flag, progress, mark);
                        // Identity check against the stored field, so only the callback of the
                        // latest call is fed.
                        if (onProgress != null && getProgressCallback() == onProgress) {
                            // Float division turns the integer percentage into a fraction, for
                            // example 45 becomes 0.45f. Dividing by the int 100 would give 0 for
                            // anything below 100.
                            onProgress.invoke(progress / 100.0f);
                        }
                    }

                    @Override
                    public void onSuccess(String flag, String path, Object mark) {
                        super.onSuccess(flag, path, mark);
                        // Reports success only if this call's callback is still the stored one;
                        // the same guard decides whether an error reports false.
                        if (onComplete != null && getCompletionCallback() == onComplete) {
                            onComplete.invoke(true);
                        }
                    }

                    @Override
                    public void onError(String flag, String errorPath, Throwable error, Object mark) {
                        super.onError(flag, errorPath, error, mark);
                        if (onComplete != null && getCompletionCallback() == onComplete) {
                            onComplete.invoke(false);
                        }
                    }
                }).push();
    }

    /**
     * Requires isFile, so a directory at the path counts as missing.
     */
    private static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Deletes the zip, svg, csv, cover webp and color webp that the check methods look for. The
     * boolean results of delete are ignored, so missing files raise no error and a failed delete
     * goes unnoticed.
     */
    public static void deleteAssets(String resName) {
        new File(PathManager.getGameResZipPath(MainApplication.companion.getContext(), resName)).delete();
        new File(PathManager.getCoverSvgFile(resName + ".svg")).delete();
        new File(PathManager.getConfigFile(resName + ".csv")).delete();
        new File(PathManager.getIndexFile(resName + ".webp")).delete();
        new File(PathManager.getColorFile(resName + "-color.webp")).delete();
    }

    /**
     * Public entry to the private check, for any path the caller supplies.
     */
    public static boolean isFileAvailable(String filePath) {
        return fileExists(filePath);
    }
}
