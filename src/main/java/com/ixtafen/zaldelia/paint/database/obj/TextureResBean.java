/*
 * Resource record whose kind "texture" goes to the ResInfoBean constructor, holding one resource
 * path.
 */
package com.ixtafen.zaldelia.paint.database.obj;

public final class TextureResBean extends ResInfoBean {

    public TextureResBean() {
        super("texture");
    }

    private String resPath;

    public final String getResPath() {
        return resPath;
    }

    public final void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
