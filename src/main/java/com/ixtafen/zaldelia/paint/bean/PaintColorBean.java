/*
 * Tracks one palette entry by index: the fill color stays fixed, the change color starts equal to
 * it and can be replaced, and isDone stays false until setDone is called.
 */
package com.ixtafen.zaldelia.paint.bean;

public final class PaintColorBean {
	private final int fillColor;
	private int changeColor;
	private final int index;
	private boolean isDone;

	public PaintColorBean(int index, int fillColor) {
		this.index = index;
		this.fillColor = fillColor;
		// Starting equal means getChangeColor returns the original fill until setChangeColor is
		// called.
		this.changeColor = fillColor;
	}

	public final int getChangeColor() {
		return changeColor;
	}

	public final int getFillColor() {
		return fillColor;
	}

	public final int getIndex() {
		return index;
	}

	public final boolean isDone() {
		return isDone;
	}

	public final void setChangeColor(int changeColor) {
		this.changeColor = changeColor;
	}

	public final void setDone(boolean isDone) {
		this.isDone = isDone;
	}
}
