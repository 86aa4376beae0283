/*
 * Holds one immutable size: width, height and two flags, set once in the constructor and only read
 * after that.
 */
package com.ixtafen.zaldelia.paint.model.attr;

public final class SizeBean {

    private final int width;
    private final int height;

    //是否是免费尺寸
    private final boolean isFree;

    private final boolean isVideo;

    public SizeBean(int width, int height, boolean isFree, boolean isVideo) {
        this.width = width;
        this.height = height;
        this.isFree = isFree;
        this.isVideo = isVideo;
    }


    public final boolean isFree() {
        return isFree;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final boolean isVideo() {
        return isVideo;
    }
}
