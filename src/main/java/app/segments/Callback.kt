/*
 * Interface for a segment index: it maps a number to its SegmentRef and derives durations, seek
 * offsets, steps and adjusted times, all as Long values.
 */
package app.segments

import app.manifest.SegmentRef

// An index of a stream's segments.
interface Callback {
    fun getChunk(numerator: Long): SegmentRef
    fun getDefaultDuration(timeUs: Long, count: Long): Long
    fun getSeekOffset(timeUs: Long, freshTimeUs: Long): Long
    fun getOffsetDelta(timeUs: Long, liveCount: Long): Long
    fun adjustSeek(timeUs: Long, offset: Long): Long
    fun getStepSize(us: Long): Long
    fun getAdjustedTime(value: Long, bias: Long): Long
}
