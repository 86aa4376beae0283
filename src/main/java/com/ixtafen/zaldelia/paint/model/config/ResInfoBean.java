/*
 * Mutable holder describing one resource entry by its name, three independent boolean flags and a
 * long show time; each setter writes its field directly with no checks, so a new bean has a null
 * name, false flags and a zero show time.
 */
package com.ixtafen.zaldelia.paint.model.config;

public class ResInfoBean {
	private String name;
	private boolean isFree;
	private boolean isHide;
	private boolean isVideo;
	private long showTime;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final boolean isFree() {
		return isFree;
	}

	public final void setFree(boolean free) {
		isFree = free;
	}

	public final boolean isHide() {
		return isHide;
	}

	public final void setHide(boolean hide) {
		isHide = hide;
	}

	public final boolean isVideo() {
		return isVideo;
	}

	public final void setVideo(boolean video) {
		isVideo = video;
	}

	public final long getShowTime() {
		return showTime;
	}

	public final void setShowTime(long showTime) {
		this.showTime = showTime;
	}
}
