/*
 * Holds the decoration configuration as six fields: version plus separate lists of frames, music,
 * papers, textures and walls. Every field stays null until its setter runs. Getters return the
 * stored list objects themselves, so a change made through a returned list shows up in this bean
 * too.
 */
package com.ixtafen.zaldelia.paint.model.config;

import java.util.List;

public final class AdornConfigBean {
    private List<FrameBean> frames;
    private List<MusicBean> musics;
    private List<PaperBean> papers;
    private List<TextureBean> textures;
    /**
     * Integer rather than int, so an unset or absent version reads as null and must be checked
     * before unboxing.
     */
    private Integer version;
    private List<WallBean> walls;

    public final List<FrameBean> getFrames() {
        return frames;
    }

    public final List<MusicBean> getMusics() {
        return musics;
    }

    public final List<PaperBean> getPapers() {
        return papers;
    }

    public final List<TextureBean> getTextures() {
        return textures;
    }

    public final Integer getVersion() {
        return version;
    }

    public final List<WallBean> getWalls() {
        return walls;
    }

    public final void setFrames(List<FrameBean> frameBeans){
        frames=frameBeans;
    }

    public final void setMusics(List<MusicBean> musicBeans){
        musics=musicBeans;
    }

    public final void setPapers(List<PaperBean> paperBeans){
        papers=paperBeans;
    }

    public final void setTextures(List<TextureBean> textureBeans){
        textures=textureBeans;
    }

    public final void setVersion(Integer version){
        this.version=version;
    }

    public final void setWalls(List<WallBean> wallBeans){
        walls=wallBeans;
    }
}
