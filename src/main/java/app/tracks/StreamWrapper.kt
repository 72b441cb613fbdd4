package app.tracks

import app.loading.TrackGroupList
import app.loading.TrackSample

// One stream of a TrackHolder and its track groups.
class StreamWrapper(val trackGroups: TrackGroupList, private val prepared: Boolean) : TrackSample {
    fun ensurePrepared() {
        check(prepared) { "Stream is not prepared" }
    }
}
