/*
 * Builds an RsColorFiller over a 6x2 index bitmap whose column x holds region id x/2+1 in its
 * green byte. Each region has a LookupInfo keyed by id << 8, and the filler draws into a white
 * output bitmap with a 2x1 texture. Tests tap with fillAt, switch numbers, or fill a whole number
 * with fillGroup, then read back the output's top row. The callback adds each completed number to
 * groupsDone. NATIVE graphics mode makes the bitmap pixel reads and writes real, so exact colours
 * can be compared.
 */
package com.ixtafen.nopaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The fill rules on a 6x2 index map of three regions, two columns each: ids 1 and 2 are number 1
 * (red), id 3 is number 2 (blue). Index pixels carry the id in green (key id << 8).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RsColorFillerTest {
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int TEXTURE_A = 0xFF111111;
    private static final int TEXTURE_B = 0xFF222222;

    /**
     * Number of each group reported complete by the filler's callback, in the order reported.
     */
    private final List<Integer> groupsDone = new ArrayList<>();
    /**
     * Insertion order keeps the keys in the order 256, 512, 768 for ids 1 to 3.
     */
    private final Map<Integer, LookupInfo> regions = new LinkedHashMap<>();
    private Bitmap out;

    private RsColorFiller filler(Bitmap image) {
        Bitmap index = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 2; y++) {
                // Shift binds tighter than OR: column 3 gives 3/2+1 = 2, so the pixel is
                // 0xFF000200.
                index.setPixel(x, y, 0xFF000000 | (x / 2 + 1) << 8);
            }
        }
        int[] colours = {RED, RED, BLUE};
        for (int id = 1; id <= 3; id++) {
            // For ids 1, 2 and 3 the first argument is 0.5, 2.5 and 4.5, the number is 1, 1 and 2,
            // and the Rect spans columns [0,2), [2,4) and [4,6).
            regions.put(id << 8, new LookupInfo(id * 2 - 1.5f, 1, 1, colours[id - 1], id == 3 ? 2 : 1, new Rect((id - 1) * 2, 0, id * 2, 2), false));
        }
        out = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
        out.eraseColor(WHITE);
        // A 2x1 texture: tiled from the top-left corner, columns alternate.
        Bitmap texture = Bitmap.createBitmap(new int[]{TEXTURE_A, TEXTURE_B}, 2, 1, Bitmap.Config.ARGB_8888);
        RsColorFiller filler = new RsColorFiller(RuntimeEnvironment.getApplication(), index, out, regions, 1,
                texture, -1, false, false, WHITE, image, new HashMap<>());
        // Each completed number lands in groupsDone, which the tests compare to expected lists.
        filler.setCallback(groupsDone::add);
        return filler;
    }

    private int[] row() {
        int[] pixels = new int[6];
        out.getPixels(pixels, 0, 6, 0, 0, 6, 1);
        return pixels;
    }

    @Test
    public void aTapFillsOnlyAnUnfilledRegionOfTheCurrentNumber() {
        RsColorFiller filler = filler(null);
        // The current number's unfilled regions carry the tiled texture; the other number's stay blank.
        assertEquals(Arrays.toString(new int[]{TEXTURE_A, TEXTURE_B, TEXTURE_A, TEXTURE_B, WHITE, WHITE}), Arrays.toString(row()));

        // Column 4 is id 3, of number 2 and not current, so it fails. Column 0 is id 1 and fills.
        // Column 1 of row 1 is id 1 again, now filled, so it fails.
        assertFalse(filler.fillAt(4.5f, 0.5f, false));
        assertTrue(filler.fillAt(0.5f, 0.5f, false));
        assertFalse(filler.fillAt(1.5f, 1.5f, false));
        assertEquals(Arrays.toString(new int[]{RED, RED, TEXTURE_A, TEXTURE_B, WHITE, WHITE}), Arrays.toString(row()));
        // Number 1 still has id 2 unfilled, so no completion yet.
        assertTrue(groupsDone.isEmpty());

        // (3,1) lies in column 3, id 2, the last unfilled region of number 1, so number 1 is
        // reported.
        assertTrue(filler.fillAt(3f, 1f, false));
        assertEquals(Arrays.asList(1), groupsDone);
        // x 7 lies past the 6-pixel width, giving -1, and x 5 lies in id 3, giving number 2.
        assertEquals(-1, filler.getGroupAt(7f, 0f));
        assertEquals(2, filler.getGroupAt(5f, 0f));
    }

    @Test
    public void aTapBesideThePictureFillsNothing() {
        RsColorFiller filler = filler(null);
        // x 6.5 is past the width and y 2.5 past the height, so neither tap fills anything.
        assertFalse(filler.fillAt(6.5f, 0.5f, false));
        assertFalse(filler.fillAt(0.5f, 2.5f, false));
        assertEquals(Arrays.toString(new int[]{TEXTURE_A, TEXTURE_B, TEXTURE_A, TEXTURE_B, WHITE, WHITE}), Arrays.toString(row()));
    }

    @Test
    public void aNewNumberTakesTheHighlightAndAHintFillsItsRegions() {
        RsColorFiller filler = filler(null);
        filler.fillAt(0.5f, 0.5f, false);
        // After the switch, fillCurrentGroup redraws: id 2 goes back to white, and id 3 takes the
        // texture, A at even column 4 and B at 5.
        filler.setGroupId(2);
        filler.fillCurrentGroup();
        // Number 1's unfilled region goes back to the background, number 2's is highlighted.
        assertEquals(Arrays.toString(new int[]{RED, RED, WHITE, WHITE, TEXTURE_A, TEXTURE_B}), Arrays.toString(row()));

        // Returns the keys it filled, here only 3 << 8 = 768, and reports number 2 complete. A
        // second call finds nothing left and returns an empty list.
        assertEquals(Arrays.asList(3 << 8), filler.fillGroup(BLUE));
        assertEquals(Arrays.toString(new int[]{RED, RED, WHITE, WHITE, BLUE, BLUE}), Arrays.toString(row()));
        assertEquals(Arrays.asList(2), groupsDone);
        assertTrue(filler.fillGroup(BLUE).isEmpty());
    }

    @Test
    public void withAColourPictureAFillCopiesItsPixels() {
        int[] picture = new int[12];
        // Every pixel gets a distinct colour (i * 0x10), so index i in row 0 is column i; tapping
        // id 2 copies picture[2] and picture[3].
        for (int i = 0; i < 12; i++) picture[i] = 0xFF000000 | i * 0x10;
        RsColorFiller filler = filler(Bitmap.createBitmap(picture, 6, 2, Bitmap.Config.ARGB_8888));
        filler.fillAt(2.5f, 0.5f, false);
        assertEquals(Arrays.toString(new int[]{TEXTURE_A, TEXTURE_B, picture[2], picture[3], WHITE, WHITE}), Arrays.toString(row()));
    }
}
