package com.ixtafen.sdkx

/**
 * Marks SDK wiring meant for the app's start-up code only.
 */
@Retention(AnnotationRetention.BINARY)
annotation class InternalApi
