/*
 * Plain mutable record of one play's display state: keys, image paths, a theme, two long values
 * showAt and upAt, a float progress and many flags, all public with no logic.
 */
package com.ixtafen.zaldelia.paint.database.obj;

public class PlayInfoBean {
    public String playKey;
    public String svgKey;
    public String srcImgPath;
    public String playImgPath;
    public String fileName;
    public String frameImgPath;
    public long showAt;
    public boolean isVideo;
    public boolean isFree;
    public boolean isHide;
    public long upAt;
    public boolean isGradient;
    public boolean isVideoUnLocked;
    public String theme;
    public float gameProgress;
    public boolean isDone;
    public boolean isCollect;
}
