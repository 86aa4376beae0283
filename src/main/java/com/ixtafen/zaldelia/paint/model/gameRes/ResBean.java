/*
 * One resource entry with public fields; the int flags default to 0.
 */
package com.ixtafen.zaldelia.paint.model.gameRes;

public class ResBean {

    public String code;
    public String theme;
    public int version;
    public int firstBanner;
    public int isFree;
    public int isGradient;
    public int isTheme;
    public int isUpSvg;
    public int isCanVideo;
    public long showAt;

}
