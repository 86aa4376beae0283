/*
 * Holds the size figures for one picture: the maximum circle coordinates and the index-image and
 * SVG dimensions are fixed at construction, while the index color count reads 0 until
 * setIndexColorCount is called.
 */
package com.ixtafen.zaldelia.paint.bean;

public final class CsvSizeBean {
	private int indexColorCount;
	private final int svgHeight;
	private final int svgWidth;
	private final int indexImgHeight;
	private final int indexImgWidth;
	private final int maxCircleY;
	private final int maxCircleX;

	/**
	 * Arguments run X before Y and width before height, the reverse of the field declaration
	 * order, so check positions when calling.
	 */
	public CsvSizeBean(int maxCircleX, int maxCircleY, int indexImgWidth, int indexImgHeight, int svgWidth, int svgHeight) {
		this.maxCircleX = maxCircleX;
		this.maxCircleY = maxCircleY;
		this.indexImgWidth = indexImgWidth;
		this.indexImgHeight = indexImgHeight;
		this.svgWidth = svgWidth;
		this.svgHeight = svgHeight;
	}

	public final int getIndexColorCount() {
		return indexColorCount;
	}

	public final int getIndexImgHeight() {
		return indexImgHeight;
	}

	public final int getIndexImgWidth() {
		return indexImgWidth;
	}

	public final int getMaxCircleX() {
		return maxCircleX;
	}

	public final int getMaxCircleY() {
		return maxCircleY;
	}

	public final int getSvgHeight() {
		return svgHeight;
	}

	public final int getSvgWidth() {
		return svgWidth;
	}

	public final void setIndexColorCount(int indexColorCount) {
		this.indexColorCount = indexColorCount;
	}
}
