package app.loading

import app.common.TrackSet

// The track groups of a prepared source, in order.
class TrackGroupList(private val groups: Array<TrackSet?>) {
    val length: Int
        get() = groups.size

    fun get(index: Int): TrackSet? {
        return groups[index]
    }
}
