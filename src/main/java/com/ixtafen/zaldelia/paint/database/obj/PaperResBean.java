/*
 * Resource record whose kind "paper" goes to the ResInfoBean constructor, holding one resource
 * path.
 */
package com.ixtafen.zaldelia.paint.database.obj;

public final class PaperResBean extends ResInfoBean {

    public PaperResBean() {
        super("paper");
    }

    private String resPath;

    public final String getResPath() {
        return resPath;
    }

    public final void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
