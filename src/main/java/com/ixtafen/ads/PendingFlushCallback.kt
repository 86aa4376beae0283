package com.ixtafen.ads

internal class PendingFlushCallback(private val owner: PendingExecutor) : (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        // Runs queued tasks in order on the caller's thread, then clears the queue.
        if (isConnected && owner.pendingTasks.isNotEmpty()) {
            for (task in owner.pendingTasks) {
                task.run()
            }
            owner.pendingTasks.clear()
        }
    }
}
