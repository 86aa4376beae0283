/*
 * Base for a list that keeps each element at most once and never stores null; adds lock on the
 * list itself.
 */
package app.util.collection;

import java.util.ArrayList;

public abstract class UniqueCollection {
    protected final ArrayList items = new ArrayList();

    public void addIfAbsent(Object element) {
        if (element == null)
            return;

        synchronized (items) {
            // The check and the add sit under one lock, so two threads cannot both add the same
            // element; contains uses equals, making each add linear in the list size.
            if (!items.contains(element)) {
                items.add(element);
            }
        }
    }
}
