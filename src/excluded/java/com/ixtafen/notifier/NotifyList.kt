/*
 * An ArrayList whose overridden mutators run the superclass operation under itemLock, then,
 * outside that lock, call the matching callback on each listener while holding listenerLock. add,
 * addAll, remove, removeAt and clear also fire onNotEmpty or onEmpty when the size leaves or
 * reaches zero. Callbacks run synchronously on the calling thread.
 */
package com.ixtafen.notifier

open class NotifyList<T>: ArrayList<T> {
    constructor() : super()
    constructor(c: Collection<T>) : super(c)

    private val listeners = HashSet<EventListener>()
    private val listenerLock = Any()
    /**
     * Guards element storage separately from listenerLock; notifications are issued only after
     * this lock is released.
     */
    private val itemLock = Any()

    /**
     * Calls nCall with each listener as receiver while holding listenerLock, so addListener or
     * removeListener from another thread waits until every callback has returned.
     */
    private fun notifyListeners(nCall: EventListener.() -> Unit) {
        if(listeners.isEmpty()) return
        synchronized(listenerLock) {
            listeners.forEach(nCall)
        }
    }

    open fun addListener(listener: EventListener) {
        synchronized(listenerLock) {
            listeners.add(listener)
        }
    }

    open fun removeListener(listener: EventListener) {
        synchronized(listenerLock) {
            listeners.remove(listener)
        }
    }

    //兼容Java
    open fun addListener(listener: Any) = addListener(listener as EventListener)
    //兼容Java
    open fun removeListener(listener: Any) = removeListener(listener as EventListener)
    open fun hasListener(listener: EventListener) = listeners.contains(listener)
    protected open fun hasListeners() = listeners.isNotEmpty()

    override val size: Int
        get() = super.size

    /**
     * index is taken before appending: with three items this reports onItemInserted(3, element),
     * and onNotEmpty fires only if the list was empty beforehand.
     */
    override fun add(element: T): Boolean {
        val empty = isEmpty()
        val index = size
        val f = synchronized(itemLock){super.add(element)}
        notifyListeners {
            onItemInserted(index, element)
            if (empty) onNotEmpty()
        }
        return f
    }
    override fun add(index: Int, element: T) {
        val empty = isEmpty()
        synchronized(itemLock){super.add(index, element)}
        notifyListeners {
            onItemInserted(index, element)
            if (empty) onNotEmpty()
        }
    }
    /**
     * Two existing items plus three new ones report onPositionChanged(2, 3); an empty input
     * returns false and notifies nobody.
     */
    override fun addAll(elements: Collection<T>): Boolean {
        if(elements.isEmpty()) return false
        val empty = isEmpty()
        val startIndex = size
        val f = synchronized(itemLock){super.addAll(elements)}
        if(f) notifyListeners {
            onPositionChanged(startIndex, elements.size)
            if (empty) onNotEmpty()
        }
        return f
    }
    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        if(elements.isEmpty()) return false
        val empty = isEmpty()
        val f = synchronized(itemLock){super.addAll(index, elements)}
        if(f) notifyListeners {
            onPositionChanged(index, elements.size)
            if (empty) onNotEmpty()
        }
        return f
    }

    //不会通知listener
    open fun addWithoutNotify(element: T) {
        synchronized(itemLock){super.add(element)}
    }

    override fun set(index: Int, element: T): T {
        val empty = isEmpty()
        // When the same object is already at index no write happens, yet listeners still get
        // onObjectAtChanged with flag 0.
        return if (get(index) === element) {
            element
        } else {
            synchronized(itemLock){super.set(index, element)}
        }.also { _ ->
            notifyListeners {
                if (empty) {
                    onItemInserted(index, element)
                    onNotEmpty()
                } else onObjectAtChanged(index, element, 0)
            }
        }
    }

    override fun remove(element: T): Boolean {
        // Looking up the index first gives onItemRemoved the position of the first equal element,
        // which is the one super.remove deletes.
        val index = super.indexOf(element)
        return if (index < 0) false else {
            synchronized(itemLock) { super.remove(element) }.also {
                if (it) {
                    val empty = isEmpty()
                    notifyListeners {
                        onItemRemoved(index)
                        if (empty) onEmpty()
                    }
                }
            }
        }
    }

    override fun removeAt(index: Int): T {
        val f = synchronized(itemLock){super.removeAt(index)}
        val empty = isEmpty()
        notifyListeners {
            onItemRemoved(index)
            if (empty) onEmpty()
        }
        return f
    }

    override fun clear() {
        // The size before clearing defines the reported region; clearing an already empty list
        // notifies nobody.
        val size = this.size
        synchronized(itemLock){super.clear()}
        if (size > 0) {
            notifyListeners {
                onRegionChanged(0, size)
                onEmpty()
            }
        }
    }

    /**
     * 主动更新某些位置的内容，可指定更新体，相同的data也会更新
     */
    open fun updateItem(index: Int, element: T, flag: Int = 0) {
        // Writes only if a different object is supplied, but always notifies, forwarding flag to
        // listeners.
        if(get(index) !== element) synchronized(itemLock){super.set(index, element)}
        notifyListeners {
            onObjectAtChanged(index, element, flag)
        }
    }

    /**
     * 主动更新某些位置的内容，不能指定更新体
     */
    open fun updateItemRange(index: Int, count: Int, flag: Int) {
        // Changes no elements and checks no bounds; it only forwards the range and flag.
        notifyListeners {
            onRegionChanged(index, count, flag)
        }
    }

    /**
     * 替换List
     */
    open fun replaceList(src: Collection<T>, flag: Int = 0) {
        val oldSize = this.size
        val newSize = src.size
        synchronized(itemLock) {
            super.clear()
            super.addAll(src)
        }

        // Growing from 5 to 8 sends onPositionChanged(5, 3) then onRegionChanged(0, 5, flag);
        // shrinking from 8 to 5 sends onRegionChanged(5, 3) then onRegionChanged(0, 5, flag).
        // onEmpty and onNotEmpty are never sent here.
        if (oldSize < newSize) notifyListeners {
            onPositionChanged(oldSize, newSize - oldSize)
            onRegionChanged(0, oldSize, flag)
        } else if (oldSize > newSize) notifyListeners {
            onRegionChanged(newSize, oldSize - newSize)
            onRegionChanged(0, newSize, flag)
        } else notifyListeners {
            onRegionChanged(0, newSize, flag)
        }
    }

    /**
     * 移动某个位置的元素，可指定更新体，相同的data忽略更新
     */
    open fun move(from: Int, to: Int, newValue: T? = null, flag: Int = 0) {
        // Equal positions return at once, so a newValue or flag passed with from == to is dropped
        // and nobody is notified.
        if (from == to) return

        var changed = false
        val item: T
        synchronized(itemLock) {
            // Moved without notifying under itemLock; listeners see the removal and the insertion
            // below, outside it, before onSizeChanged.
            item = super.removeAt(from)
            super.add(to, newValue ?: item)
            // A content update is reported only for a distinct replacement object or a nonzero
            // flag.
            if ((newValue != null && newValue !== item) || flag != 0) {
                changed = true
            }

        }

        notifyListeners {
            onItemRemoved(from)
            onItemInserted(to, newValue ?: item)
            onSizeChanged(from, to)
            // Without newValue, get(to) reads the moved item back, outside itemLock.
            if (changed) onObjectAtChanged(to, newValue ?: get(to), flag)
        }
    }

    /**
     * 遍历元素，其中返回条件下的item返回
     */
    open fun find(predicate: (position: Int, item: T) -> Boolean): T? {
        // The whole scan holds itemLock; returning from inside repeat exits the function and
        // releases it.
        synchronized(itemLock) {
            repeat(size) {
                val item = get(it)
                if(predicate(it, item)) return item
            }
        }
        return null
    }

    /**
     * 遍历元素
     */
    open fun forEachIndexed(action: (position: Int, item: T) -> Unit) {
        // action runs under itemLock for each position in order from zero.
        synchronized(itemLock) {
            repeat(size) {
                action(it, get(it))
            }
        }
    }
}
