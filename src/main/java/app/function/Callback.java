package app.function;

/**
 * One-value callback: DownloadHelper.downloadWithProgress reports the progress (a Float fraction)
 * and then whether the download succeeded (a Boolean).
 */
public interface Callback {
    void invoke(Object value);
}
