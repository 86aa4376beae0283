package app.listener;

import listener.DownloadListener;

/**
 * DownloadListener with empty default bodies for DownloadHelper's subscribers. A completed
 * download is reported as onFileDownloaded (the file is in place), then onSuccess.
 */
public abstract class DownloadListener2 implements DownloadListener {

    @Override
    public void onProgress(String flag, int progress, Object mark) {
    }

    @Override
    public void onComplete(String url, String path, Object mark) {
        onFileDownloaded(url, path, mark);
        onSuccess(url, path, mark);
    }

    @Override
    public void onCompleteInBackground(String url, String path, Object mark) {
    }

    @Override
    public void onError(String flag, String errorPath, Throwable error, Object mark) {
    }

    @Override
    public void onNetChange(String url, String path, Object mark) {
    }

    @Override
    public void onPause(String url, String path, Object mark) {
    }

    public void onFileDownloaded(String flag, String path, Object mark) {
    }

    public void onSuccess(String flag, String path, Object mark) {
    }
}
