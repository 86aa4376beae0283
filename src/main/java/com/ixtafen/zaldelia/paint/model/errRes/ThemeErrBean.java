/*
 * Describes one theme entry in the error-resource configuration: two colours and an image kept as
 * strings, a name with a language field, a display state and a showAt time. Every field has a
 * plain getter and setter with no checks. Strings default to null; displayState and showAt default
 * to 0.
 */
package com.ixtafen.zaldelia.paint.model.errRes;

public final class ThemeErrBean {
    private String bgColor;
    private String btColor;
    private int displayState;
    private String img;
    private String name;
    private String nameLanguage;
    /**
     * A long, unlike the int fields here; it reads 0 until setShowAt is called.
     */
    private long showAt;

    public final String getBgColor() {
        return bgColor;
    }

    public final String getBtColor() {
        return btColor;
    }

    public final int getDisplayState() {
        return displayState;
    }

    public final String getImg() {
        return img;
    }

    public final String getName() {
        return name;
    }

    public final String getNameLanguage() {
        return nameLanguage;
    }

    public final long getShowAt() {
        return showAt;
    }

    public final void setBgColor(String bgColor){
        this.bgColor=bgColor;
    }

    public final void setBtColor(String btColor){
        this.btColor=btColor;
    }

    public final void setDisplayState(int displayState){
        this.displayState=displayState;
    }

    public final void setImg(String img){
        this.img=img;
    }

    public final void setName(String name){
        this.name=name;
    }

    public final void setNameLanguage(String nameLanguage){
        this.nameLanguage=nameLanguage;
    }

    public final void setShowAt(long showAt){
        this.showAt=showAt;
    }
}
