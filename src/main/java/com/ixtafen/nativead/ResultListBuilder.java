/*
 * Turns an indexed data source into a list of entries, choosing one of five read strategies from
 * the state flags and the source's count. When the state is unavailable it reads count key/value
 * pairs. An empty source reads maxSize items in array mode and nothing otherwise. A non-empty
 * source interleaves objects and pairs, and when flagged also appends trailing items. The
 * strategies query the source when read is called, not when they are built.
 */
package com.ixtafen.nativead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ResultListBuilder {
    private ReadStrategy pairStrategy = new PairStrategy();
    private ReadStrategy objectStrategy = new ObjectStrategy();
    private ReadStrategy emptyStrategy = new EmptyStrategy();
    private ReadStrategy mixedStrategy = new MixedStrategy();
    private ReadStrategy arrayStrategy = new ArrayStrategy();

    private StateFlags stateFlags;
    private DataSource2 dataSource;

    ResultListBuilder(DataSource2 dataSource, StateFlags stateFlags) {
        this.dataSource = dataSource;
        this.stateFlags = stateFlags;
    }

    /**
     * isAvailable is checked before the count, so an unavailable source always takes the pair
     * path, even when its count is zero.
     */
    private ReadStrategy selectStrategy() {
        if (!stateFlags.isAvailable()) {
            return pairStrategy;
        } else {
            if (dataSource.getCount() == 0) {
                if (stateFlags.hasArrayMode()) {
                    return objectStrategy;
                } else {
                    return emptyStrategy;
                }
            } else {
                if (stateFlags.isFlagged()) {
                    return arrayStrategy;
                } else {
                    return mixedStrategy;
                }
            }
        }
    }

    List read() {
        return selectStrategy().read();
    }

    interface DataSource2 {
        boolean isObjectAt(int index);

        int getCount();

        int getObjectAt(int index);

        int getExtraCount(int n);

        int getItemAt(int index);

        int getKeyAt(int index);

        long getValueAt(int index);

        int getMaxSize();
    }

    interface StateFlags {
        boolean isAvailable();

        boolean hasArrayMode();

        boolean isFlagged();

    }

    private interface ReadStrategy {
        List read();
    }

    private class PairStrategy implements ReadStrategy {
        @Override
        public List read() {
            List list = new ArrayList<>(dataSource.getCount());
            // getCount is read on every pass, and a count of zero gives an empty list.
            for (int i = 0; i < dataSource.getCount(); i++) {
                list.add(ListEntry.of(dataSource.getKeyAt(i), dataSource.getValueAt(i)));
            }
            return list;
        }
    }

    private class ObjectStrategy implements ReadStrategy {
        @Override
        public List read() {
            List list = new ArrayList<>(dataSource.getMaxSize());
            for (int i = 0; i < dataSource.getMaxSize(); i++) {
                list.add(ListEntry.of(dataSource.getItemAt(i)));
            }
            return list;
        }
    }

    private class EmptyStrategy implements ReadStrategy {
        @Override
        public List read() {
            return Collections.emptyList();
        }
    }

    private class MixedStrategy implements ReadStrategy {
        @Override
        public List read() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            int size = dataSource.getCount();
            // Positions run over size plus the extra count for that size; isObjectAt and
            // getObjectAt take a position, while pairs use their own key index.
            int max = size + dataSource.getExtraCount(size);

            List list = new ArrayList<>(max);
            int key = 0;
            // With two pairs and one extra slot, and an object at position 0, positions 0, 1 and 2
            // read that object, pair 0 and pair 1, and the loop stops once pair 1 is added.
            for (int i = 0; i < max; i++) {
                if (dataSource.isObjectAt(i)) {
                    list.add(ListEntry.of(dataSource.getObjectAt(i)));
                } else {
                    if (key < dataSource.getCount()) {
                        try {
                            list.add(ListEntry.of(dataSource.getKeyAt(key), dataSource.getValueAt(key)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failing pair read ends the walk but keeps the entries already
                            // collected.
                            break;
                        }
                        key++;
                        // Stops once every pair is placed, so object positions after the last pair
                        // are never read.
                        if (key >= size) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            return list;
        }
    }

    private class ArrayStrategy implements ReadStrategy {
        private MixedStrategy mixed = new MixedStrategy();

        @Override
        public List read() {
            List list = mixed.read();
            int size = dataSource.getCount();
            // Items start at the extra count rather than zero: with extra 1 and maxSize 4, items
            // 1, 2 and 3 follow the mixed entries.
            for (int i = dataSource.getExtraCount(size); i < dataSource.getMaxSize(); i++) {
                list.add(ListEntry.of(dataSource.getItemAt(i)));
            }
            return list;
        }
    }

}
