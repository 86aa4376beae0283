/*
 * Wraps a list of ErrConfigBean under the single field data, which stays null until setData runs.
 */
package com.ixtafen.zaldelia.paint.model.errRes;

import java.util.List;

public final class ErrConfigList {

    private List<ErrConfigBean> data;

    public final List<ErrConfigBean> getData() {
        return data;
    }

    public final void setData(List<ErrConfigBean> errConfigBeans){
        data=errConfigBeans;
    }
}
