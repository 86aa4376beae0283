/*
 * Callbacks that receive the AdScheduler when a lifecycle attaches or detaches it.
 */
package lifecycle;

public interface LifecycleListener {

  void onLifecycleAttached(AdScheduler scheduler);

  void onLifecycleDetached(AdScheduler scheduler);

}
