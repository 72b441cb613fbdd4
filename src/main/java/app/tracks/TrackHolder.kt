package app.tracks

import app.loading.TrackGroupList

// A source made of wrappers: once all pendingCount of them are prepared it has trackGroups.
class TrackHolder(var pendingCount: Int, val wrappers: List<StreamWrapper>, val callback: Callback) {
    var trackGroups: TrackGroupList? = null

    interface Callback {
        fun onPrepared(holder: TrackHolder)
        fun onContinueLoading(holder: TrackHolder)
    }
}
