package com.ixtafen.event.exception

/**
 * Thrown when a platform is requested whose library is not integrated.
 */
class EwAnalyticsException(message: String) : RuntimeException(message)
