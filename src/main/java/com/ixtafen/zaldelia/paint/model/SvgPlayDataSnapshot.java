/*
 * Read-only counterpart of SvgPlayData with the same four fields but no setters; nothing in this
 * class assigns them.
 */
package com.ixtafen.zaldelia.paint.model;

import java.util.List;
import java.util.Map;

public final class SvgPlayDataSnapshot {

    /**
     * Stored as a raw Map and raw Lists; the getters hand them out as Integer-typed views without
     * a check, so a wrong element type fails only when an element is read.
     */
    private Map changeColorMap;
    /**
     * 完成的颜色列表
     */
    private List doneColor;
    /**
     * 操作过的颜色列表
     */
    private List operateColor;
    /**
     * svg图片 用户操作的图片
     */
    private String paintBitmapPath;

    public final Map<Integer, Integer> getChangeColorMap() {
        return changeColorMap;
    }

    public final List<Integer> getDoneColor() {
        return doneColor;
    }

    public final List<Integer> getOperateColor() {
        return operateColor;
    }

    public final String getPaintBitmapPath() {
        return paintBitmapPath;
    }
}
