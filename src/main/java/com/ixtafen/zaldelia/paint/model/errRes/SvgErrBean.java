/*
 * Plain mutable record whose string, long and int fields are read and written through final
 * accessors that pass values straight in and out without validation; before any setter runs, the
 * strings are null and the numeric fields zero.
 */
package com.ixtafen.zaldelia.paint.model.errRes;

public final class SvgErrBean {
	private String code;
	private String img;
	private long showAt;
	private String name;
	private int displayState;
	private String theme;

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getImg() {
		return img;
	}

	public final void setImg(String img) {
		this.img = img;
	}

	public final long getShowAt() {
		return showAt;
	}

	public final void setShowAt(long showAt) {
		this.showAt = showAt;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getDisplayState() {
		return displayState;
	}

	/**
	 * Any int is stored exactly as given, and this class attaches no meaning to particular
	 * displayState values.
	 */
	public final void setDisplayState(int displayState) {
		this.displayState = displayState;
	}

	public final String getTheme() {
		return theme;
	}

	public final void setTheme(String theme) {
		this.theme = theme;
	}
}
