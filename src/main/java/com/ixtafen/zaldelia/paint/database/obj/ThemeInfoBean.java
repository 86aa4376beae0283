/*
 * Public-field record for one theme: names, image paths, a long showAt, two flags and an int type.
 */
package com.ixtafen.zaldelia.paint.database.obj;

public class ThemeInfoBean {

    public String theme;
    public String Language;
    public String srcImgPath;
    public String imgPath;
    public long showAt;
    public boolean isHide;
    public boolean isExistImg;
    public int type;

}
