package com.ixtafen.nopaint;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Everything PaintView.loadPaintData reads for one picture: its files, its saved state and the
 * player's settings.
 */
public interface ResourceProvider {
    /** The region table (csv): a header with the sizes, then one line per region. */
    InputStream openCsvStream();

    /** The index map (webp); each pixel's red and green bytes name its region. */
    InputStream openWebpStream();

    /** The outline line-art (svg), drawn over the colours. */
    InputStream openSvgStream();

    /** The optional full-colour picture that fills copy from instead of flat colours, or null. */
    InputStream openColorStream();

    /** An optional already painted layer to start from, or null. */
    InputStream openColorLayerStream();

    /** Original colour to the player's colour. */
    Map<Integer, Integer> getChangeColorMap();

    /** Keys of the regions already filled, in fill order. */
    List<Integer> getOperateOrder();

    /** The widest index map to use, or null for no cap. */
    Integer getMaxSize();

    /** True keeps the default label radius threshold instead of the csv header's. */
    boolean isOutlineOnly();

    /** The background colour of unfilled regions (-1 = white). */
    int getTextureIndex();

    /** The colour handed to the highlight pass of the current number. */
    int getTextureRotation();

    /** The pattern the unfilled regions of the current number are highlighted with. */
    Bitmap getTextureBitmap();

    /** Long press then drag fills every region passed over. */
    boolean isSlideColorEnabled();

    boolean isVibrateEnabled();

    /** Taps reveal their fill with a growing circle; ColorView's own default. */
    default boolean animateFill() {
        return true;
    }

    /** A long press reports the number under the finger instead of filling; ColorView's own default. */
    default boolean longPressPick() {
        return false;
    }
}
