package app.event.callback;

/**
 * Receives event type and body as strings, plus refresh and reset signals.
 */
public interface EventListener {
    void onEvent(String eventType, String eventBody);
    // Was onStop(): Fragment.onStop satisfied it, so ShareActivity's refresh call ran the fragments'
    // lifecycle method instead of ShareAttrFragment.onRefresh.
    void onRefresh();
    void onReset();
}
