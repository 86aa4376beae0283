package com.ixtafen.zaldelia.paint.ui.presenter;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;
import java.util.Map;

/**
 * A view contract that receives list items, a title, a config and extras; refresh asks it to
 * redraw.
 */
public interface ListDataView {
    void setItems(List data);

    List getItems();

    void setTitle(String title);

    void refresh();

    void setConfig(LinkedTreeMap config);

    void setExtras(Map extras);
}
