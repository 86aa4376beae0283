package lifecycle;

/**
 * An interface to listen for network connectivity events.
 */
public interface ConnectivityMonitor extends AdScheduler {
  /** A listener to be notified when network connectivity changes. */
  interface ConnectivityListener {
    /** Called with {@code true} if we're connected to a network and {@code false} otherwise. */
    void onConnectivityChanged(boolean isConnected);
  }
}
