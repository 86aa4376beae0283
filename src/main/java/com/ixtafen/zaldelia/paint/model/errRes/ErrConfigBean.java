/*
 * One error-resource configuration: a version and two lists, one of SvgErrBean extras and one of
 * ThemeErrBean topics. The lists stay null until set, and the getters hand back the stored lists
 * themselves.
 */
package com.ixtafen.zaldelia.paint.model.errRes;

import java.util.List;

public final class ErrConfigBean {

    private List<SvgErrBean> extras;
    private List<ThemeErrBean> topics;
    /**
     * A primitive int, so an unset version reads as 0 rather than null.
     */
    private int version;

    public final List<SvgErrBean> getExtras() {
        return extras;
    }

    public final List<ThemeErrBean> getTopics() {
        return topics;
    }

    public final int getVersion() {
        return version;
    }

    public final void setExtras(List<SvgErrBean> svgErrBeans){
        extras=svgErrBeans;
    }

    public final void setTopics(List<ThemeErrBean> themeErrBeans){
        topics=themeErrBeans;
    }

    public final void setVersion(int version){
        this.version=version;
    }
}
