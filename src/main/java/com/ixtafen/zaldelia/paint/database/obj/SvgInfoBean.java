/*
 * Public-field record for one picture's listing: keys, image paths, a theme, an int version, long
 * values showAt and collectAt, and many flags. It has no methods, so keeping the flags consistent
 * is left to whoever fills it.
 */
package com.ixtafen.zaldelia.paint.database.obj;

public class SvgInfoBean {

    public String playKey;
    public String svgKey;
    public String srcImgPath;
    public String playImgPath;
    public String fileName;
    public long showAt;
    public boolean isVideo;
    public boolean isFree;
    public boolean isHide;
    public boolean isNew;
    public boolean isGradient;
    public boolean isVideoUnLocked;
    public boolean isFirstBanner;
    public boolean isTheme;
    public String theme;
    public boolean isCollect;
    public long collectAt;
    public int version;
    public boolean isUpSvg;
    public boolean isExistsSvgFile;
}
