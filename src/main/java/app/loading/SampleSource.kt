/*
 * Interface only: implementers report buffered position, pending bytes and seekability, and can
 * reset.
 */
package app.loading

// A stream of samples.
interface SampleSource {
    fun onTrackSelected(sample: TrackSample)
    fun getBufferedPosition(): Long
    fun getPendingBytes(positionUs: Long): Long
    fun isSeekable(): Boolean
    fun reset()
}
