package callback

/**
 * Hook through which the app could supply config values; EwConfigSDK has none set.
 */
interface ConfigProvider
