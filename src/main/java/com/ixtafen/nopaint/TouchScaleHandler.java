/*
 * Turns MotionEvents into scale gestures for a ScaleListener: two-finger pinches, plus one-pointer
 * zoom after a double tap or while a stylus primary button is held. onTouch must receive every
 * event of a stream in order. Between calls it keeps the mode, the focus, the spans and the saved
 * baseline, and it fires onScaleBegin, onScale and onScaleEnd. Inside those callbacks, getScale
 * and getCenterX/Y read the values onTouch has just updated.
 */
package com.ixtafen.nopaint;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class TouchScaleHandler {
    /**
     * Span at the last baseline. A scale begins only once the span moves more than scaleSlop away
     * from it.
     */
    private float lastDistance;
    private float savedDistance;
    private boolean scaling;
    /**
     * Anchor for the one-pointer modes, set by the double-tap listener or when stylus drag starts.
     */
    private float focusX;
    private float focusY;
    /**
     * True when the first pointer lies above the anchor, which lets getScale make a downward drag
     * enlarge on either side of it.
     */
    private boolean zoomingIn;
    /**
     * Gates only entry into stylus drag mode. Pinch scaling runs whether or not this is set.
     */
    private boolean scaleEnabled;

    public interface ScaleListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by a pointer moving.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event.
         */
        public boolean onScale(TouchScaleHandler detector);

        /**
         * Responds to the beginning of a scaling gesture.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture.
         */
        public boolean onScaleBegin(TouchScaleHandler detector);

        /**
         * Responds to the end of a scaling gesture.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        public void onScaleEnd(TouchScaleHandler detector);
    }

    public static abstract class ScaleListenerAdapter implements ScaleListener {
    }

    /**
     * DEFAULT means pinch handling. DOUBLE_TAP and DRAG are the one-pointer modes that isTouching
     * reports.
     */
    private int state = DEFAULT;
    private static final int DOUBLE_TAP = 1;
    private static int DEFAULT = 0;
    private static int DRAG = 2;


    private final Handler handler;
    private final ScaleListener listener;
    private final Context context;
    private int scaleSlop;
    private int minScaleDistance;
    private GestureDetector doubleTapDetector;
    private boolean doubleTapEnabled;
    private float spreadX;
    private float spreadY;
    private float savedSpreadX;
    private float savedSpreadY;
    private float centerX;
    private float centerY;
    private float distance;
    private long scaleStartTime;
    private long eventTime;

    public TouchScaleHandler(Context context, ScaleListener listener) {
        this(context, listener, null);
    }

    public TouchScaleHandler(Context context, ScaleListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Twice the platform touch slop. It is the span change needed to start a pinch and the
        // minimum span in the one-pointer modes.
        scaleSlop = vc.getScaledTouchSlop() * 2;

        context.getResources();
        minScaleDistance = 2;
        this.handler = handler;

        int sdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Double tap is enabled for target SDK 19 and above, stylus drag for 23 and above. The
        // setters can still change either.
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setDoubleTapEnabled(true);
        }
        if (sdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setScaleEnabled(true);
        }
    }

    private boolean isTouching() {
        return state != DEFAULT;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /**
     * Get the scaling factor from the change one event to the next.
     *
     * @return the scaling factor from the previous scale event to the current
     * event. If the factor < 1, then dist is getting shorter (scaling down);
     * if > 1 then dist is getting longer (scaling up);
     */
    public float getScale() {
        // Worked case: anchor Y is 500 and the saved span is 100, with the pointer at 450. The
        // pointer moves to 460, so distance becomes 80. zoomingIn holds and the distance shrank,
        // so t = 0.1 and the factor is 1.1. Below the anchor, moving down grows the span and also
        // gives 1.1.
        if (isTouching()) {
            // in double-tap or stylus drag mode the factor follows the vertical drag direction
            boolean touchNowScaleSmallThanSaved = (zoomingIn && distance < savedDistance) ||
                    (!zoomingIn && distance > savedDistance);
            float t = Math.abs(1 - distance / savedDistance) * 0.5f;
            return savedDistance <= 0 ? 1 : touchNowScaleSmallThanSaved ? 1 + t : 1 - t;
        }
        // Pinch factor relative to the span saved at the last accepted move, so it is incremental
        // per event. Without a positive baseline it is 1.
        return savedDistance > 0 ? distance / savedDistance : 1f;
    }

    public boolean onTouch(MotionEvent event) {
        eventTime = event.getEventTime();
        int action = event.getActionMasked();
        if (doubleTapEnabled) {
            // Fed first so that a double tap recognized on this event sets DOUBLE_TAP and the
            // anchor before the rest of the method reads them.
            doubleTapDetector.onTouchEvent(event);
        }

        int count = event.getPointerCount();
        int buttonState = event.getButtonState();
        boolean isMouseMove = (buttonState & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
        // Releasing the stylus button during a drag is handled like lifting the pointer.
        boolean isCanceled = state == DRAG && !isMouseMove;

        boolean up = action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL || isCanceled;

        // A down or any end closes an active scale and clears the mode. A down arriving in
        // DOUBLE_TAP with no scale active keeps that mode, since up is false.
        if (action == MotionEvent.ACTION_DOWN || up) {
            if (scaling) {
                listener.onScaleEnd(this);
                scaling = false;
                lastDistance = 0;
                state = 0;
            } else if (isTouching() && up) {
                state = 0;
                scaling = false;
                lastDistance = 0;
            }
            if (up) {
                return true;
            }
        }

        if (scaleEnabled && !isTouching() && !scaling && !up && isMouseMove) {
            focusX = event.getX();
            focusY = event.getY();
            state = DRAG;
            lastDistance = 0;
        }

        // Any change in pointer count rebaselines the spans below, so adding or lifting a finger
        // never makes the factor jump.
        boolean streamComplete = action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_POINTER_UP ||
                action == MotionEvent.ACTION_POINTER_DOWN || isCanceled;
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        int skipIndex = pointerUp ? event.getActionIndex() : -1;

        float sumX = 0, sumY = 0;
        // The lifting pointer is left out of focus and spread, so POINTER_UP is measured with the
        // remaining fingers.
        int div = pointerUp ? count - 1 : count;
        float focusX;
        float focusY;
        if (isTouching()) {
            focusX = this.focusX;
            focusY = this.focusY;
            zoomingIn = event.getY() < this.focusY;
        } else {
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) continue;
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            focusX = sumX / div;
            focusY = sumY / div;
        }

        float devSumX = 0, devSumY = 0;

        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }
        // Mean distance from the focus, doubled. Fingers at x = 100 and x = 300 give focus 200 and
        // devX 200, the full gap between them.
        float devX = devSumX / div * 2;
        float devY = devSumY / div * 2;
        // One-pointer modes measure vertical distance only: a pointer at Y 450 with anchor 500
        // gives 100. A pinch uses the diagonal, so spreads of 200 and 300 give about 360.6.
        float spanSqrt = isTouching() ? devY : (float) Math.hypot(devX, devY);

        boolean wasInProgress = scaling;
        centerX = focusX;
        centerY = focusY;
        // A pinch ends when the fingers nearly meet or the pointer count changes. wasInProgress
        // then lets it restart at once from the new baseline.
        if (!isTouching() && scaling && (spanSqrt < minScaleDistance || streamComplete)) {
            listener.onScaleEnd(this);
            scaling = false;
            lastDistance = spanSqrt;
        }
        if (streamComplete) {
            savedSpreadX = spreadX = devX;
            savedSpreadY = spreadY = devY;
            savedDistance = distance = spanSqrt;
            lastDistance = spanSqrt;
        }
        int minSpan = isTouching() ? scaleSlop : minScaleDistance;
        // Otherwise the span must reach minSpan and differ from lastDistance by more than
        // scaleSlop. The listener's return value decides whether scaling actually starts.
        if (!scaling && spanSqrt >= minSpan &&
                (wasInProgress || Math.abs(spanSqrt - lastDistance) > scaleSlop)) {
            savedSpreadX = spreadX = devX;
            savedSpreadY = spreadY = devY;
            savedDistance = distance = spanSqrt;
            scaleStartTime = eventTime;
            scaling = listener.onScaleBegin(this);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            spreadX = devX;
            spreadY = devY;
            distance = spanSqrt;
            boolean continueScaling = true;
            if (scaling) {
                continueScaling = listener.onScale(this);
            }
            // When onScale returns false the baseline stays put, so the next factor is measured
            // against the last accepted event.
            if (continueScaling) {
                savedSpreadX = spreadX;
                savedSpreadY = spreadY;
                savedDistance = distance;
                scaleStartTime = eventTime;
            }
        }
        return true;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
        // The detector is built once and kept. Disabling only stops onTouch from feeding it.
        if (!doubleTapEnabled || doubleTapDetector != null) return;
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                focusX = e.getX();
                focusY = e.getY();
                state = DOUBLE_TAP;
                return true;
            }
        };
        doubleTapDetector = new GestureDetector(context, listener, handler);
    }
}
