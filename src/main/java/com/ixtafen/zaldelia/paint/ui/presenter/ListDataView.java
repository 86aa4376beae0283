/*
 * Contract for a list screen that receives SvgInfoBean items, a title, a grouped config map and
 * extra values, and can be asked to refresh.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

import com.google.gson.internal.LinkedTreeMap;

import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;

import java.util.List;
import java.util.Map;

public interface ListDataView {
    void setItems(List<SvgInfoBean> data);

    List<SvgInfoBean> getItems();

    void setTitle(String title);

    void refresh();

    void setConfig(LinkedTreeMap<String, List<SvgInfoBean>> config);

    void setExtras(Map<String, Object> extras);
}
