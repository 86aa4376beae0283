/*
 * Nine callbacks carrying only ints and Objects, with no default bodies, so every implementer must
 * define all of them.
 */
package com.ixtafen.notifier;

public interface EventListener {

    void onStarted();

    void onCleared();

    /**
     * Here and in onPositionChanged, the new value comes first and the old value second.
     */
    void onSizeChanged(int newSize, int oldSize);

    void onRangeChanged(int fromPosition, int itemCount);

    void onPositionChanged(int newPosition, int oldPosition);

    void onRegionChanged(int selectedCount, int start, int itemCount);

    void onObjectEvent(int action, Object data);

    void onObjectAtChanged(int positioning, Object item, int action);

    void onIdEvent(int id);
}
