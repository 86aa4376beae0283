package callback

/**
 * Hook told about config loads; EwConfigSDK has none set.
 */
interface LoadListener
