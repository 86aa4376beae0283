package com.ixtafen.ads

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

// Runs tasks at once while connected, otherwise keeps them until the network is available
internal class PendingExecutor : Executor {
    /**
     * Copy-on-write lets the flush iterate while execute adds tasks from another thread.
     */
    internal val pendingTasks: MutableList<Runnable> = CopyOnWriteArrayList()

    init {
        // Registered once per instance and never removed.
        addNetworkListener(PendingFlushCallback(this))
    }

    override fun execute(command: Runnable) {
        if (networkConnected) {
            command.run()
        } else {
            pendingTasks.add(command)
        }
    }
}
