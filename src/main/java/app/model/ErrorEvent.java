package app.model;

/**
 * Holds five values assigned only in the constructor; no accessors are defined.
 */
public class ErrorEvent {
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
}
