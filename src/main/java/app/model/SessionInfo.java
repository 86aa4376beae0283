package app.model;

/**
 * Holds four values set only by the constructor; no accessors are defined.
 */
public class SessionInfo {
    private String name;
    private long timestamp;
    private int size;
    private int count;

    public SessionInfo(String name, long timestamp, int size, int count) {
        this.name = name;
        this.timestamp = timestamp;
        this.size = size;
        this.count = count;
    }
}
