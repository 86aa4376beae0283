package com.ixtafen.nativead;

/**
 * Position tables for an adapter with ads at given positions (ascending). A lookup past the end
 * of a table repeats its last entry.
 */
final class AdIdMapper {
    interface AdIdSource {
        boolean contains(int index);

        int keyAt(int index);

        int size();
    }

    private final AdIdSource source;

    AdIdMapper(AdIdSource source) {
        this.source = source;
    }

    /** Index: adapter position; value: ads before it, so the wrapped position is the difference. */
    int[] getBreaks() {
        int count = source.size();
        int last = count == 0 ? -1 : source.keyAt(count - 1);
        int[] breaks = new int[last + 2];
        int ads = 0;
        for (int position = 0; position < breaks.length; position++) {
            breaks[position] = ads;
            if (source.contains(position)) ads++;
        }
        return breaks;
    }

    /** Index: wrapped position; value: ads placed before that item in the adapter. */
    int[] getInserts() {
        int count = source.size();
        int last = count == 0 ? -1 : source.keyAt(count - 1);
        int[] inserts = new int[last + 2 - count];
        int ads = 0;
        int wrapped = 0;
        for (int position = 0; position <= last + 1; position++) {
            if (source.contains(position)) {
                ads++;
            } else {
                inserts[wrapped++] = ads;
            }
        }
        return inserts;
    }

    /** Index: wrapped item count; value: ad rows that fall among that many items. */
    int[] getSlots() {
        return getInserts();
    }
}
