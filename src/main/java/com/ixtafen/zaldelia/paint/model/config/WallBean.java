/*
 * Wall entries: ResInfoBean plus a nullable watermark type and a nullable Integer colour flag.
 */
package com.ixtafen.zaldelia.paint.model.config;

public final class WallBean extends ResInfoBean {

    /**
     * 水印类型
     */
    private Integer watermarkType;

    /**
     * 是否纯色
     */
    private Integer isColor;

    public final Integer getWatermarkType() {
        return watermarkType;
    }


    /**
     * Returns the stored Integer as is, so a caller that unboxes it must handle null first.
     */
    public final Integer isColor() {
        return isColor;
    }

    public final void setColor(Integer i) {
        isColor = i;
    }

    public final void setWatermarkType(Integer watermarkType){
        this.watermarkType=watermarkType;
    }
}
