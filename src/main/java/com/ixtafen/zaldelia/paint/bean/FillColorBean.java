/*
 * Pairs a fill color with an index color count and a fill sum; only the sum can change after
 * construction, and the two-argument constructor starts it at 0.
 */
package com.ixtafen.zaldelia.paint.bean;

public final class FillColorBean {
	private final int indexColorCount;
	private final int fillColor;
	private int fillSum;

	/**
	 * The argument order is fillColor, then indexColorCount, the reverse of the field order.
	 */
	public FillColorBean(int fillColor, int indexColorCount) {
		this(fillColor, indexColorCount, 0);
	}

	public FillColorBean(int fillColor, int indexColorCount, int fillSum) {
		this.fillColor = fillColor;
		this.indexColorCount = indexColorCount;
		this.fillSum = fillSum;
	}

	public final int getFillColor() {
		return fillColor;
	}

	public final int getFillSum() {
		return fillSum;
	}

	public final int getIndexColorCount() {
		return indexColorCount;
	}

	public final void setFillSum(int fillSum) {
		this.fillSum = fillSum;
	}
}
