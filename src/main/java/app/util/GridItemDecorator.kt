package app.util

import android.graphics.Rect

object GridItemDecorator {
	// Items in the last row of the grid get lastOffset, all others get offset
	fun setBottomOffset(
		itemCount: Int,
		spanCount: Int,
		position: Int,
		outRect: Rect,
		offset: Int,
		lastOffset: Int
	) {
		// For example, with 10 items and 3 spans, cvt is 9, so only position 9 gets lastOffset.
		// spanCount 0 throws ArithmeticException.
		val i = itemCount % spanCount
		val cutLine = (itemCount / spanCount) - if (i == 0) 1 else 0
		val cvt = cutLine * spanCount
		outRect.bottom = if (position > cvt - 1) lastOffset else offset
	}
}
