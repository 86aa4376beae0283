package com.ixtafen.nativead;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

/**
 * Diffs two reads of the injected list by row id and view type. Ad rows always rebind, because the
 * ad at a slot can change while the row stays.
 */
final class ItemDiffCallback extends DiffUtil.Callback {
    private List oldList = Collections.emptyList();
    private List newList = Collections.emptyList();

    void update(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ListEntry oldEntry = (ListEntry) oldList.get(oldItemPosition);
        ListEntry newEntry = (ListEntry) newList.get(newItemPosition);
        return oldEntry.id == newEntry.id && oldEntry.viewType == newEntry.viewType;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return !((ListEntry) newList.get(newItemPosition)).isAd;
    }
}
