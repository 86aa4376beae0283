package com.ixtafen.zaldelia.paint.ui.view.surface

import java.util.concurrent.ConcurrentHashMap


/**
 * Holds one process-wide registry, created lazily, that maps keys to registered BaseSurfaceView
 * instances. Draw requests for a key are run on a RenderThreadPool built on first use with two as
 * its thread limit. Views register and unregister from the main thread while pool threads read the
 * map, which is why a ConcurrentHashMap holds the views.
 */
class SurfaceViewRegistry {

    private val executorLazy = lazy(::createExecutor)
    private val views = ConcurrentHashMap<String, BaseSurfaceView>()

    fun register(key: String, baseSurfaceView: BaseSurfaceView): Boolean {
        // Returns true only for a new key; an existing entry is kept, not replaced.
        if (!views.containsKey(key)) {
            views[key] = baseSurfaceView
            return true
        }
        return false
    }

    fun unregister(key: String) {
        views.remove(key)
    }

    private fun drawViewByKey(baseSurfaceViewKey: String) {
        // The view is looked up again on the pool thread, so one unregistered after the request
        // was queued is not drawn.
        views[baseSurfaceViewKey]?.drawFrame()
    }

    fun requestDraw(baseSurfaceViewKey: String) {
        if (views.containsKey(baseSurfaceViewKey)) {
            executorLazy.value.execute { drawViewByKey(baseSurfaceViewKey) }
        }
    }

    fun runAndDraw(baseSurfaceViewKey: String, runnable: Runnable) {
        if (views.containsKey(baseSurfaceViewKey)) {
            // The runnable runs on the pool thread just before the draw, on the same thread.
            executorLazy.value.execute {
                runnable.run()
                views[baseSurfaceViewKey]?.drawFrame()
            }
        }
    }

    private fun createExecutor(): RenderThreadPool {
        val threadCount = 2
        // Set before construction because the pool reads the static limit when it builds its
        // executor.
        RenderThreadPool.setMaxThreads(threadCount)
        return RenderThreadPool()
    }

    companion object {
        private val instanceLazy = lazy(::createInstance)

        val instance: SurfaceViewRegistry
            get() = instanceLazy.value

        private fun createInstance(): SurfaceViewRegistry {
            return SurfaceViewRegistry()
        }
    }
}
