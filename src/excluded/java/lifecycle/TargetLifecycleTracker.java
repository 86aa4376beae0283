package lifecycle;

import app.target.Target;
import app.util.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds weak references to targets and forwards lifecycle events to them.
 */
public final class TargetLifecycleTracker implements AdScheduler {
  /**
   * Weak keys let a target that is no longer referenced elsewhere stop receiving events without a
   * removeTarget call.
   */
  private final Set<Target> targets =
          Collections.newSetFromMap(new WeakHashMap<Target, Boolean>());

  /**
   * Adds the given target to be managed and forwards lifecycle events.
   */
  public void addTarget(Target target) {
    targets.add(target);
  }

  /**
   * Remove the target from the set of managed targets so it will not receive lifecycle events
   * anymore.
   */
  public void removeTarget(Target target) {
    targets.remove(target);
  }

  /**
   * Clear the set of targets.
   */
  public void clearTargets() {
    // After clearing, no target gets further lifecycle events until it is added again.
    targets.clear();
  }

  /**
   * Forwards the destroy event to all the targets.
   */
  @Override
  public void onDestroy() {
    // Each event iterates a snapshot, so a target that adds or removes targets inside its callback
    // does not disturb the loop.
    for (Target target : CollectionUtils.snapshot(targets)) {
      target.onDestroy();
    }
  }

  /**
   * Forwards the start event to all the targets.
   */
  @Override
  public void onStart() {
    for (Target target : CollectionUtils.snapshot(targets)) {
      target.onStart();
    }
  }

  /**
   * Forwards the stop event to all the targets.
   */
  @Override
  public void onStop() {
    for (Target target : CollectionUtils.snapshot(targets)) {
      target.onStop();
    }
  }

  /** Returns a snapshot list of the targets. */
  public List getTargets() {
    return CollectionUtils.snapshot(targets);
  }
}
