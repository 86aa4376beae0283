package download;

/**
 * A download task tagged with the key of the download it runs.
 */
public abstract class KeyedRunnable implements Runnable {
    private final String key;

    public KeyedRunnable(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
