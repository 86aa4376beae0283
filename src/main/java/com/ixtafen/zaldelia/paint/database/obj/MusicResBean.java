/*
 * Resource record whose kind "music" is passed to the ResInfoBean constructor, holding an image
 * path and a music file path behind plain getters and setters.
 */
package com.ixtafen.zaldelia.paint.database.obj;

public final class MusicResBean extends ResInfoBean {

    public MusicResBean() {
        super("music");
    }

    private String imgPath;
    private String musicPath;

    public final String getImgPath() {
        return imgPath;
    }

    public final String getMusicPath() {
        return musicPath;
    }

    public final void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public final void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }
}
