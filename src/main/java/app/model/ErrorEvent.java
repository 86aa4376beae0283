/*
 * Holds one error record whose name, value, timestamp, status and code are fixed at construction.
 * The id is the only mutable field and is assigned afterwards through setId.
 */
package app.model;

public class ErrorEvent {
    /**
     * Boxed Long, so an id that has not been assigned reads as null.
     */
    private Long id;
    private String name;
    private String value;
    private long timestamp;
    private int status;
    private int code;

    public ErrorEvent(String name, String value, long timestamp, int status, int code) {
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
        this.status = status;
        this.code = code;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public String getValue() { return value; }
    public long getTimestamp() { return timestamp; }
    public int getStatus() { return status; }
    public int getCode() { return code; }
}
