/*
 * Decodes a serialized nine-patch chunk from a byte array, read in native byte order, into padding
 * and the x-division, y-division and color arrays. decode reads strictly in sequence: a flag byte,
 * three count bytes, fixed ints with the padding among them, then the three int arrays in that
 * order.
 */
package app.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
	/**
	 * Division counts must be nonzero and even: 4 passes, while 0 or 3 throws; the color count is
	 * not checked.
	 */
	private static void checkDivision(int size) {
		if (size == 0 || (size & 1) != 0) throw new RuntimeException("invalid nine-patch: " + size);
	}

	private static void readInts(int[] ints, ByteBuffer src) {
		for (int i = 0, n = ints.length; i < n; i++)
			ints[i] = src.getInt();
	}

	public static NinePatchChunk decode(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

		// A zero first byte yields null rather than a chunk, so callers must handle null.
		if (buffer.get() == 0) return null;

		NinePatchChunk chunk = new NinePatchChunk();
		// The next three bytes size the arrays, and checkDivision validates both division counts
		// before any int is read.
		chunk.xDivs = new int[buffer.get()];
		chunk.yDivs = new int[buffer.get()];
		chunk.colors = new int[buffer.get()];
		checkDivision(chunk.xDivs.length);
		checkDivision(chunk.yDivs.length);

		buffer.getInt(); // skip
		buffer.getInt(); // skip
		chunk.padding.left = buffer.getInt();
		chunk.padding.right = buffer.getInt();
		chunk.padding.top = buffer.getInt();
		chunk.padding.bottom = buffer.getInt();
		buffer.getInt(); // skip

		// The arrays are filled in this order from the current position; a buffer too short for
		// the counts throws BufferUnderflowException.
		readInts(chunk.xDivs, buffer);
		readInts(chunk.yDivs, buffer);
		readInts(chunk.colors, buffer);

		return chunk;
	}

	public final Rect padding = new Rect();
	public int[] xDivs, yDivs, colors;
}
