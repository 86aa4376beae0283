package lifecycle;

import android.content.Context;

/** Factory for producing {@link ConnectivityMonitor}. */
public interface ConnectivityMonitorFactory {

  /** Returns new {@link ConnectivityMonitor}. */
  ConnectivityMonitor createMonitor(
          Context context, ConnectivityMonitor.ConnectivityListener listener);
}
