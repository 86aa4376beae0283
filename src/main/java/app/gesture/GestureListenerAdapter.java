/*
 * Gives every GestureListener callback an empty body that returns false, so a subclass overrides
 * only the events it needs; TransformGestureDetector ignores these return values anyway.
 */
package app.gesture;

public abstract class GestureListenerAdapter implements TransformGestureDetector.GestureListener {
    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onPointerChange(float x, float y) {
        return false;
    }

    @Override
    public boolean onUp() {
        return false;
    }

    @Override
    public boolean onTransform(float scaleX, float x, float y) {
        return false;
    }

    @Override
    public boolean onTransformUpdate(float scaleX, float x, float y) {
        return false;
    }

    @Override
    public boolean onSettle(float scaleX, float x, float y) {
        return false;
    }
}
