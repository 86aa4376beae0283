package app.runtime2

/**
 * The common supertype of the app.function function and marker interfaces; it declares nothing.
 */
interface MatrixDrawable
