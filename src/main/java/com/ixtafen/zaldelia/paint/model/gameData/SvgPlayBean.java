/*
 * Saves the play state of one picture: a colour-to-colour map, two lists of colours and the path
 * of the painted bitmap. The class implements Serializable, so the map and lists written with it
 * must be serializable implementations too. Setters store the given objects without copying them.
 */
package com.ixtafen.zaldelia.paint.model.gameData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and adding
 * or removing members changes it.
 */
public final class SvgPlayBean implements Serializable {

    private Map<Integer, Integer> changeColorMap;

    private List<Integer> doneColor;

    private List<Integer> operateColor;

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

    public final void setChangeColorMap(Map<Integer, Integer> map){
        changeColorMap=map;
    }

    public final void setDoneColor(List<Integer> list){
        doneColor=list;
    }

    public final void setOperateColor(List<Integer> list){
        operateColor=list;
    }

    public final void setPaintBitmapPath(String paintBitmapPath){
        this.paintBitmapPath=paintBitmapPath;
    }
}
