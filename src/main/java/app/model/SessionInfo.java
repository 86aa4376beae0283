package app.model;

/**
 * Holds a session record of name, timestamp, size and count, all fixed at construction. The id is
 * a boxed Long that stays null until setId assigns it.
 */
public class SessionInfo {
    private Long id;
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

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public long getTimestamp() { return timestamp; }
    public int getSize() { return size; }
    public int getCount() { return count; }
}
