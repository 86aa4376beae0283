package com.ixtafen.nopaint;

import android.graphics.Canvas;

/**
 * Receives the render progress (0..1), plus a Canvas to draw on before and after each frame.
 */
public interface DrawCallback {
    void onRenderProgress(float progress);
    void onPreDraw(Canvas canvas);
    void onPostDraw(Canvas canvas);
}
