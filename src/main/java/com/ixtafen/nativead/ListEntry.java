package com.ixtafen.nativead;

/**
 * One row of the injected list: a row of the wrapped adapter (its view type and id) or an ad row.
 */
final class ListEntry {
    final long id;
    final int viewType;
    final boolean isAd;

    private ListEntry(long id, int viewType, boolean isAd) {
        this.id = id;
        this.viewType = viewType;
        this.isAd = isAd;
    }

    /** An ad row; every ad row shares an id below any id a wrapped row can have from an index. */
    static ListEntry of(int viewType) {
        return new ListEntry(Long.MIN_VALUE + viewType, viewType, true);
    }

    /** A row of the wrapped adapter. */
    static ListEntry of(int viewType, long id) {
        return new ListEntry(id, viewType, false);
    }
}
