/*
 * Holds one three-argument function of nullable values, exposed as block.
 */
package app.runtime2

class BlockHolder(val block: Function3<Any?, Any?, Any?, Any?>)
