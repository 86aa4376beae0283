package lifecycle;

import android.util.Log;

import app.request.Request;
import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A class for tracking, canceling, and restarting in progress, completed, and failed requests.
 */
public class RequestTracker {
  /**
   * Weak keys let a request that is no longer referenced elsewhere drop out of tracking without an
   * explicit remove.
   */
  private final Set<Request> requests =
          Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
  // Requests that have not completed and are queued to be run again. Held strongly here because
  // the set above only keeps weak references.
  private final List<Request> pendingRequests = new ArrayList<>();
  private boolean isPaused;

  /**
   * Starts tracking the given request.
   */
  public void runRequest(Request request) {
    requests.add(request);
    if (!isPaused) {
      request.begin();
    } else {
      request.clear();
      if (Log.isLoggable("RequestTracker", 2)) {
        Log.v("RequestTracker", "Paused, delaying request");
      }
      // Held until resumeRequests, whose loop begins every incomplete request that is not running.
      pendingRequests.add(request);
    }
  }

  /**
   * Removes and clears all requests without recycling them.
   */
  public void clearRequests() {
    // Iterates a snapshot because removeRequest changes the set inside the loop.
    for (Request request : CollectionUtils.snapshot(requests)) {
      removeRequest(request, false);
    }
    pendingRequests.clear();
  }

  /**
   * Stops tracking the given request, then clears and recycles it.
   */
  public boolean removeRequest(Request request) {
    return removeRequest(request, true /*isSafeToRecycle*/);
  }

  /**
   * Stops tracking the given request and clears it, recycling it if allowed. Returns {@code true}
   * for a null request or one that was tracked.
   */
  private boolean removeRequest(Request request, boolean isSafeToRecycle) {
    // A null request reports true without clearing anything.
    boolean isOwnedByUs = request == null;
    if (isOwnedByUs) {
      return true;
    }
    boolean isRemoved = requests.remove(request);
    // Both removals must run. Putting the pending-list call before || keeps short-circuiting from
    // skipping it.
    isRemoved = pendingRequests.remove(request) || isRemoved;
    if (isRemoved) {
      request.clear();
      // Recycling is skipped only when clearRequests passes false.
      if (isSafeToRecycle) {
        request.recycle();
      }
    }
    return isRemoved;
  }

  /**
   * Pauses and clears running requests, queuing them to be run again.
   */
  public void pauseRequests() {
    isPaused = true;
    // Only running requests are cleared and queued. Completed ones keep their state.
    for (Request request : CollectionUtils.snapshot(requests)) {
      if (request.isRunning()) {
        request.clear();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Clears requests that are neither complete nor cleared and begins them again, or queues them
   * while paused.
   */
  public void restartRequests() {
    for (Request request : CollectionUtils.snapshot(requests)) {
      // Requests that are complete or already cleared are left untouched.
      if (!request.isComplete() && !request.isCleared()) {
        request.clear();
        if (!isPaused) {
          request.begin();
        } else {
          pendingRequests.add(request);
        }
      }
    }
  }

  /**
   * Unpauses and begins requests that are neither complete nor running.
   */
  public void resumeRequests() {
    isPaused = false;
    for (Request request : CollectionUtils.snapshot(requests)) {
      if (!request.isComplete() && !request.isRunning()) {
        request.begin();
      }
    }
    // Queued requests are still in the weak set, so the loop above has already begun them. The
    // list only kept them reachable.
    pendingRequests.clear();
  }

  @Override
  public String toString() {
    return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
  }
}
