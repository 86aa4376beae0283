/*
 * Supplies bitmaps by layer index plus a preview bitmap. The nested helper only forwards countOf
 * to BitmapSourceBase.BitmapSourceImpl.
 */
package com.ixtafen.nopaint;

import android.graphics.Bitmap;

public interface BitmapSource extends BitmapSourceBase {
    Bitmap getBitmap(int layer);

    int getCount();

    Bitmap getPreview();

    abstract class BitmapSourceHelper {
        public static int countOf(BitmapSource resource) {
            return BitmapSourceBase.BitmapSourceImpl.countOf(resource);
        }
    }
}
