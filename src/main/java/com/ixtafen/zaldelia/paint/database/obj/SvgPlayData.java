/*
 * Mutable holder of one play's coloring state: an integer-to-integer color map, two integer color
 * lists and the path of the painted image. Getters return the stored references and setters keep
 * the ones passed in, so changes made through a returned list or map show up in this object.
 */
package com.ixtafen.zaldelia.paint.database.obj;

import java.util.List;
import java.util.Map;

public final class SvgPlayData {

    /**
     * Keys and values are both Integer; like every field here it stays null until its setter runs.
     */
    private Map<Integer, Integer> changeColorMap;
    /**
     * 完成的颜色列表
     */
    private List<Integer> doneColor;
    /**
     * 操作过的颜色列表
     */
    private List<Integer> operateColor;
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

    public final void setChangeColorMap(Map<Integer, Integer> changeColorMap) {
        this.changeColorMap = changeColorMap;
    }

    public final void setDoneColor(List<Integer> doneColor) {
        this.doneColor = doneColor;
    }

    public final void setOperateColor(List<Integer> operateColor) {
        this.operateColor = operateColor;
    }

    public final void setPaintBitmapPath(String paintBitmapPath) {
        this.paintBitmapPath = paintBitmapPath;
    }
}
