package app.model;

/**
 * Holds one tracking record whose payload type is stored in kind. Each of the four constructors
 * sets name, updatedAt, tag, expiresAt and flags plus one typed value. It then stamps kind as 1
 * for text, 2 for createdAt, 3 for ratio or 4 for a boolean. Fields the chosen constructor skips
 * keep Java defaults of null or zero, and only id can change afterwards.
 */
public class TrackingEvent {
    private Long id;
    private String name;
    private String text;
    private long createdAt;
    private long updatedAt;
    private int kind;
    private double ratio;
    private String tag;
    private long expiresAt;
    private int flags;

    public TrackingEvent(String name, String text, long updatedAt, String tag, long expiresAt, int flags) {
        this.name = name;
        this.text = text;
        this.updatedAt = updatedAt;
        this.tag = tag;
        this.expiresAt = expiresAt;
        this.flags = flags;
        this.kind = 1;
    }

    public TrackingEvent(String name, long createdAt, long updatedAt, String tag, long expiresAt, int flags) {
        this.name = name;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.tag = tag;
        this.expiresAt = expiresAt;
        this.flags = flags;
        this.kind = 2;
    }

    public TrackingEvent(String name, double ratio, long updatedAt, String tag, long expiresAt, int flags) {
        this.name = name;
        this.ratio = ratio;
        this.updatedAt = updatedAt;
        this.tag = tag;
        this.expiresAt = expiresAt;
        this.flags = flags;
        this.kind = 3;
    }

    public TrackingEvent(String name, boolean boolExtra, long updatedAt, String tag, long expiresAt, int flags) {
        this.name = name;
        this.updatedAt = updatedAt;
        this.tag = tag;
        this.expiresAt = expiresAt;
        // The boolean is folded into bit 0 of flags rather than stored on its own. For example,
        // flags 4 with true gives 5, while flags 5 with false stays 5, so a bit 0 already set in
        // the input survives.
        if (boolExtra) {
            this.flags = flags | 1;
        } else {
            this.flags = flags;
        }
        kind = 4;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public String getText() { return text; }
    public long getCreatedAt() { return createdAt; }
    public long getUpdatedAt() { return updatedAt; }
    public int getKind() { return kind; }
    public double getRatio() { return ratio; }
    public String getTag() { return tag; }
    public long getExpiresAt() { return expiresAt; }
    public int getFlags() { return flags; }
}
