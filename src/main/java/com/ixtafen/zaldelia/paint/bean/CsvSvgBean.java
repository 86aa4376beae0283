/*
 * Describes one indexed color region. Its index and fill color are fixed, while the largest circle
 * and minimal enclosing rectangle come from the constructor and can be changed by setters. The
 * minimum text size starts at 0 until it is set, and the pixel location list starts empty and is
 * handed out by its getter for callers to fill.
 */
package com.ixtafen.zaldelia.paint.bean;

import java.util.ArrayList;
import java.util.List;

public final class CsvSvgBean {
	private float maxCircleRadius;
	private float maxCircleY;
	private float maxCircleX;
	private float minRectStartY;
	private float minRectStartX;
	/**
	 * Not set by the constructor, so it reads 0.0f until setTextMinSize is called.
	 */
	private float textMinSize;
	private final int indexColor;//颜色索引
	private final int color;//填充颜色
	/**
	 * The reference is final but the contents are not: getPixLocation returns this same list, so
	 * additions made through it land here.
	 */
	private final List<Integer> pixLocation;//像素点位置
	private float minRectHeight;//最小外接矩形高度
	private float minRectWidth;//最小外接矩形宽度

	/**
	 * Arguments run circle X, Y and radius, then rectangle start X and Y, then width and height;
	 * nearby floats of the same type are easy to swap.
	 */
	public CsvSvgBean(int indexColor, int color, float maxCircleX, float maxCircleY, float maxCircleRadius, float minRectStartX, float minRectStartY, float minRectWidth, float minRectHeight) {
		this.indexColor = indexColor;
		this.color = color;
		this.maxCircleX = maxCircleX;
		this.maxCircleY = maxCircleY;
		this.maxCircleRadius = maxCircleRadius;
		this.minRectStartX = minRectStartX;
		this.minRectStartY = minRectStartY;
		this.minRectWidth = minRectWidth;
		this.minRectHeight = minRectHeight;

		// Created here so getPixLocation never returns null.
		this.pixLocation = new ArrayList<>();
	}

	public final int getColor() {
		return color;
	}

	public final int getIndexColor() {
		return indexColor;
	}

	public final float getMaxCircleRadius() {
		return maxCircleRadius;
	}

	public final float getMaxCircleX() {
		return maxCircleX;
	}

	public final float getMaxCircleY() {
		return maxCircleY;
	}

	public final float getMinRectHeight() {
		return minRectHeight;
	}

	public final float getMinRectStartX() {
		return minRectStartX;
	}

	public final float getMinRectStartY() {
		return minRectStartY;
	}

	public final float getMinRectWidth() {
		return minRectWidth;
	}

	public final List<Integer> getPixLocation() {
		return pixLocation;
	}

	public final float getTextMinSize() {
		return textMinSize;
	}

	public final void setMaxCircleRadius(float maxCircleRadius) {
		this.maxCircleRadius = maxCircleRadius;
	}

	public final void setMaxCircleX(float maxCircleX) {
		this.maxCircleX = maxCircleX;
	}

	public final void setMaxCircleY(float maxCircleY) {
		this.maxCircleY = maxCircleY;
	}

	public final void setMinRectHeight(float minRectHeight) {
		this.minRectHeight = minRectHeight;
	}

	public final void setMinRectStartX(float minRectStartX) {
		this.minRectStartX = minRectStartX;
	}

	public final void setMinRectStartY(float minRectStartY) {
		this.minRectStartY = minRectStartY;
	}

	public final void setMinRectWidth(float minRectWidth) {
		this.minRectWidth = minRectWidth;
	}

	public final void setTextMinSize(float textMinSize) {
		this.textMinSize = textMinSize;
	}
}
