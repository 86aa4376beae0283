package com.ixtafen.ads

internal class PendingFlushCallback(private val owner: PendingExecutor) : (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        // Runs queued tasks in order on the caller's thread, then removes those tasks from the queue.
        if (isConnected && owner.pendingTasks.isNotEmpty()) {
            val ran = owner.pendingTasks.toList()
            for (task in ran) {
                task.run()
            }
            for (task in ran) {
                owner.pendingTasks.remove(task)
            }
        }
    }
}
