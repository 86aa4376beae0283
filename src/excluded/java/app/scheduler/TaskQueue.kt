/*
 * Keeps one worker's pending tasks in a 128-slot ring buffer plus a single last-scheduled slot,
 * and lets the owner add and take tasks while other threads steal from them without locks. A
 * non-blocking task given to addTask goes into the last-scheduled slot, and the task it displaces
 * moves into the buffer. The owner takes from the buffer oldest-first by advancing the consumer
 * index. Stealers clear slots by compare-and-set without moving either index, which leaves holes
 * that takeFromBuffer skips.
 */
package app.scheduler

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.jvm.internal.Ref

internal class TaskQueue {
    /**
     * A growing index masked with MASK picks the slot, so index 130 lands in slot 2.
     */
    private val buffer: AtomicReferenceArray<Task2?> = AtomicReferenceArray(BUFFER_CAPACITY)

    /**
     * Incremented only after the task is stored, so a reader that sees the new value finds the
     * task in its slot.
     */
    @Volatile
    private var `producerIndex$volatile`: Int = 0

    @Volatile
    private var `consumerIndex$volatile`: Int = 0

    /**
     * Counts blocking tasks in the buffer so that blocking-only scans can stop early.
     */
    @Volatile
    private var `blockingTasksInBuffer$volatile`: Int = 0

    /**
     * Typed Any? to match the updater built with Any::class.java; each read casts it back to
     * Task2.
     */
    @Volatile
    private var `lastScheduledTask$volatile`: Any? = null

    /**
     * Stolen holes sit between the two indices, so they are still counted until the owner passes
     * them.
     */
    fun size(): Int {
        val pending = if (`lastScheduledTask$volatile` != null) 1 else 0
        return pending + bufferSize()
    }

    fun drainAll(taskConsumer: TaskConsumer) {
        (lastScheduledTaskUpdater.getAndSet(this, null) as Task2?)?.let(taskConsumer::accept)
        while (tryConsumeOne(taskConsumer)) Unit
    }

    fun pollLastScheduled(): Task2? {
        return lastScheduledTaskUpdater.getAndSet(this, null) as Task2? ?: takeFromBuffer()
    }

    fun stealBlockingTask(): Task2? {
        return stealTask(true)
    }

    /**
     * Returns null once the task is stored, or returns the task that did not fit when the buffer
     * is full. With blocking set, the task skips the last-scheduled slot.
     */
    fun addTask(task: Task2, blocking: Boolean): Task2? {
        if (blocking) {
            return pushToBuffer(task)
        }
        val previousTask = lastScheduledTaskUpdater.getAndSet(this, task) as Task2?
        if (previousTask == null) {
            return null
        }
        return pushToBuffer(previousTask)
    }

    /**
     * Mode 3 takes from the front as the owner does, mode 1 steals blocking tasks and other modes
     * steal non-blocking ones. If the buffer yields nothing, the last-scheduled slot is tried.
     */
    fun tryPollTask(stealMode: Int, targetRef: Ref.ObjectRef<Task2?>): Long {
        val reference = if (stealMode == 3) takeFromBuffer() else stealFromBuffer(stealMode)
        if (reference != null) {
            targetRef.element = reference
            return -1L
        }
        return stealWithTimeout(stealMode, targetRef)
    }

    private fun bufferSize(): Int {
        return producerIndexUpdater.get(this) - consumerIndexUpdater.get(this)
    }

    private fun takeFromBuffer(): Task2? {
        while (true) {
            val currentConsumerIndex = consumerIndexUpdater.get(this)
            val pendingTasks = currentConsumerIndex - producerIndexUpdater.get(this)
            if (pendingTasks == 0) {
                return null
            }
            val bufferIndex = currentConsumerIndex and MASK
            // The index is claimed by CAS before the slot is touched; a lost race just re-reads
            // both indices.
            if (!consumerIndexUpdater.compareAndSet(this, currentConsumerIndex, currentConsumerIndex + 1)) {
                continue
            }
            // A null slot means a stealer already took it, so the claimed index is skipped.
            val reference = buffer.getAndSet(bufferIndex, null) ?: continue
            onTaskRemoved(reference)
            return reference
        }
    }

    private fun pushToBuffer(task: Task2): Task2? {
        // The buffer counts as full at 127 entries, one below BUFFER_CAPACITY.
        if (bufferSize() == BUFFER_MASK) {
            return task
        }
        if (task.blocking) {
            blockingTasksUpdater.incrementAndGet(this)
        }
        val bufferIndex = producerIndexUpdater.get(this) and MASK
        // The consumer index may have moved past this slot before the slot was cleared; wait
        // rather than overwrite a live task.
        while (buffer.get(bufferIndex) != null) {
            Thread.yield()
        }
        buffer.lazySet(bufferIndex, task)
        producerIndexUpdater.incrementAndGet(this)
        return null
    }

    private fun onTaskRemoved(task: Task2?) {
        if (task?.blocking == true) {
            blockingTasksUpdater.decrementAndGet(this)
        }
    }

    private fun tryConsumeOne(taskConsumer: TaskConsumer): Boolean {
        val reference = takeFromBuffer() ?: return false
        taskConsumer.accept(reference)
        return true
    }

    private fun stealFromBuffer(mode: Int): Task2? {
        var consumerIndexCurrent = consumerIndexUpdater.get(this)
        val producerIndexCurrent = producerIndexUpdater.get(this)
        val stealBlockingOnly = mode == 1
        // Scans a snapshot of the indices from oldest to newest and returns the first task of the
        // wanted kind.
        while (consumerIndexCurrent != producerIndexCurrent) {
            if (stealBlockingOnly && blockingTasksUpdater.get(this) == 0) {
                return null
            }
            tryStealAt(consumerIndexCurrent, stealBlockingOnly)?.let { return it }
            consumerIndexCurrent++
        }
        return null
    }

    // Returns -1 when a task was taken, -2 when there is nothing to take,
    // otherwise the nanoseconds left until the last scheduled task may be taken.
    private fun stealWithTimeout(stealMode: Int, targetRef: Ref.ObjectRef<Task2?>): Long {
        var currentTask: Task2?
        do {
            currentTask = lastScheduledTaskUpdater.get(this) as Task2?
            if (currentTask == null) return -2L
            // Bit 1 admits blocking tasks and bit 2 non-blocking ones. For example, mode 1 with a
            // non-blocking task gives 1 and 2 = 0, which returns -2.
            val taskMask = if (currentTask.blocking) 1 else 2
            if ((stealMode and taskMask) == 0) return -2L
            val now = SchedulerTime.clock.nanoTime()
            val waitTime = now - currentTask.enqueuedAt
            val timeoutNanos = SchedulerTime.resolution
            // With a resolution of 100000 and a wait of 30000, this returns 70000.
            if (waitTime < timeoutNanos) {
                return timeoutNanos - waitTime
            }
        } while (!lastScheduledTaskUpdater.compareAndSet(this, currentTask, null))

        // Reached only after the CAS clears the exact task that was checked; if the slot changed
        // in between, the checks run again.
        targetRef.element = currentTask
        return -1L
    }

    private fun stealTask(blocking: Boolean): Task2? {

        while (true) {
            val lastScheduled = lastScheduledTaskUpdater.get(this) as Task2?
            if (lastScheduled?.blocking == blocking) {
                if (lastScheduledTaskUpdater.compareAndSet(this, lastScheduled, null)) {
                    return lastScheduled
                }
                continue
            }

            var consumer = consumerIndexUpdater.get(this)
            var producer = producerIndexUpdater.get(this)
            while (consumer != producer) {
                // Scans newest to oldest, and stops once the counter shows no blocking tasks left.
                if (!blocking || blockingTasksUpdater.get(this) != 0) {
                    --producer
                    tryStealAt(producer, blocking)?.let { return it }
                    continue
                }
                return null
            }
            return null
        }
    }

    /**
     * The indices are not moved, so the stolen slot becomes a hole.
     */
    private fun tryStealAt(index: Int, blocking: Boolean): Task2? {

        val bufferIndex = index and MASK
        val reference = buffer.get(bufferIndex)
        if (reference != null && reference.blocking == blocking) {
            if (buffer.compareAndSet(bufferIndex, reference, null)) {
                if (blocking) {
                    blockingTasksUpdater.decrementAndGet(this)
                }
                return reference
            }
        }
        return null
    }

    companion object {
        /**
         * The updaters find fields by name, so renaming a $volatile field without changing its
         * string fails when the companion is initialised.
         */
        private val lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(
            TaskQueue::class.java, Any::class.java, "lastScheduledTask\$volatile"
        )
        private val producerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue::class.java, "producerIndex\$volatile")

        private val consumerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue::class.java, "consumerIndex\$volatile")

        private val blockingTasksUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue::class.java, "blockingTasksInBuffer\$volatile")

        /**
         * MASK keeps the low seven bits, which works because the capacity is a power of two.
         */
        private const val MASK = 127
        private const val BUFFER_MASK = 127
        private const val BUFFER_CAPACITY = 128
    }
}
