package app.common

// One group of tracks.
class TrackSet
