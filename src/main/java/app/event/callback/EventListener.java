package app.event.callback;

/**
 * Receives event type and body as strings, plus stop and reset signals.
 */
public interface EventListener {
    void onEvent(String eventType, String eventBody);
    void onStop();
    void onReset();
}
