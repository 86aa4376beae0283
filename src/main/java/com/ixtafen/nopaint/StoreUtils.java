package com.ixtafen.nopaint;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The sources ColorFillRenderer.renderColoredBitmap paints a finished picture from.
 */
public interface StoreUtils {
    /** The outline (svg), drawn last; may be null. */
    InputStream getSvgStream();

    /** The optional full-colour picture, or null. */
    InputStream getColorStream();

    /** The index map (webp). */
    InputStream getWebpStream();

    /** The region table (csv). */
    InputStream getCsvStream();

    /** Original colour to the player's colour; may be null. */
    Map<Integer, Integer> getColorMap();

    /** Keys of the filled regions. */
    List<Integer> getColors();

    /** True keeps the default label radius threshold instead of the csv header's. */
    boolean isRemote();

    /** Width of the returned bitmap, or null to keep the index map's. */
    Integer getMaxSide();
}
