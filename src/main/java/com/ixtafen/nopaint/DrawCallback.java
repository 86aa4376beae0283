package com.ixtafen.nopaint;

import android.graphics.Canvas;

/**
 * Receives a scale factor, plus a Canvas to draw on before and after.
 */
public interface DrawCallback {
    void onScale(float scale);
    void onPreDraw(Canvas canvas);
    void onPostDraw(Canvas canvas);
}
