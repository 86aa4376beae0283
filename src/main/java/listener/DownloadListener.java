package listener;

/**
 * Events of one download, posted on the main thread by DownloadPool: progress (0..100), complete
 * (the file is at savePath), error, network change and pause. flag is the value given to
 * Downloader.flag(...).
 */
public interface DownloadListener {
    void onProgress(String key, int progress, Object flag);

    void onComplete(String url, String savePath, Object flag);

    // The file is in place; called on the download thread before onComplete.
    void onCompleteInBackground(String url, String savePath, Object flag);

    void onError(String url, String savePath, Throwable error, Object flag);

    void onNetChange(String url, String savePath, Object flag);

    void onPause(String url, String savePath, Object flag);
}
