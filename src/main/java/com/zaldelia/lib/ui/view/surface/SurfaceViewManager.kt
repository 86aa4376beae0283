/*
 * Keeps a process-wide map of BaseSurfaceView instances by key. It runs their draws on one lazily
 * created two-thread IdleTaskExecutor, and ignores requests for keys that are not present.
 */
package com.zaldelia.lib.ui.view.surface

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps registered BaseSurfaceView instances by key, routing redraw requests
 * through a shared IdleTaskExecutor.
 */
class SurfaceViewManager {

    companion object {
        private val instance = lazy { SurfaceViewManager() }

        fun getInstance(): SurfaceViewManager = instance.value
    }

    private val executor = lazy {
        IdleTaskExecutor.setMaxPoolSize(2)
        IdleTaskExecutor()
    }

    private val views = ConcurrentHashMap<String, BaseSurfaceView>()

    private fun getExecutor(): IdleTaskExecutor = executor.value

    fun register(key: String, view: BaseSurfaceView): Boolean {
        // putIfAbsent returns null only for a new key, so a repeat register keeps the first view
        // and returns false.
        return views.putIfAbsent(key, view) == null
    }

    fun unregister(key: String) {
        views.remove(key)
    }

    fun requestRedraw(key: String) {
        if (views.containsKey(key)) {
            // The view is looked up again inside the task in case it was unregistered before the
            // pool ran it.
            getExecutor().execute(Runnable { views[key]?.drawFrame() })
        }
    }

    fun postRunnable(key: String, task: Runnable) {
        if (views.containsKey(key)) {
            getExecutor().execute(Runnable {
                task.run()
                views[key]?.drawFrame()
            })
        }
    }
}
