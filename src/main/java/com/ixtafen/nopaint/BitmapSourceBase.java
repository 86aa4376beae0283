package com.ixtafen.nopaint;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The sources of a fill replay (FillAnimationDrawable, and the share video through BitmapSource):
 * the picture's files and the player's fills in order.
 */
public interface BitmapSourceBase {
    /** The outline (svg). */
    InputStream getSvgStream();

    /** The index map (webp). */
    InputStream getWebpStream();

    /** The region table (csv). */
    InputStream getCsvStream();

    /** The optional full-colour picture, or null. */
    InputStream getColorStream();

    /** Original colour to the player's colour. */
    Map<Integer, Integer> getColorMap();

    /** Keys of the filled regions, in fill order. */
    List<Integer> getColors();

    /** True keeps the default label radius threshold instead of the csv header's. */
    boolean isRemote();

    /** The largest side the replay bitmaps are drawn at. */
    int getTextureSize();

    /**
     * Shared helpers for implementations.
     */
    abstract class BitmapSourceImpl {
        public static int countOf(BitmapSource resource) {
            return resource.getCount();
        }
    }
}
