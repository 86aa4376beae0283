package app.analytics2

/**
 * Counts, for this process, the decoration resources unlocked (wall, frame, paper, texture) and the
 * rewarded videos watched to their end; the tutorial and the tip purchase clear the counts.
 */
object ResourceCacheManager {
    var rewardCount = 0
        private set
    var wallCount = 0
        private set
    var frameCount = 0
        private set
    var paperCount = 0
        private set
    var textureCount = 0
        private set

    @JvmStatic
    fun onRewardEarned() {
        rewardCount++
    }

    @JvmStatic
    fun cacheWall() {
        wallCount++
    }

    @JvmStatic
    fun cacheFrame() {
        frameCount++
    }

    @JvmStatic
    fun cachePaper() {
        paperCount++
    }

    @JvmStatic
    fun cacheTexture() {
        textureCount++
    }

    @JvmStatic
    fun clear() {
        rewardCount = 0
        wallCount = 0
        frameCount = 0
        paperCount = 0
        textureCount = 0
    }

    @JvmStatic
    fun clearCache() {
        clear()
    }
}
