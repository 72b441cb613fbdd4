/*
 * Immutable holder of a count, a ratio and an enabled flag.
 */
package app.tracks

class BufferConfig(val count: Int, val ratio: Float, val enabled: Boolean)
