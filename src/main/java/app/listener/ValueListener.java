package app.listener;

import com.ixtafen.pool.StateValue;

/**
 * Observer of one pool entry: value is the committed value, extra the previous one (null on the
 * first commit).
 */
public interface ValueListener {
    void onValueChanged(StateValue target, Object value, Object extra);
}
