package app.function

/** Function of one value: ImageLoader's cache-key function (source -> key). */
typealias OnFunctionListener<A, R> = (A) -> R

/** Function of a source and a value giving a new value: ImageLoader's post-processor (source, bitmap -> bitmap). */
typealias OnListener<A, B> = (A, B) -> B
