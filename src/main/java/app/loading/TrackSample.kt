package app.loading

// A source of one selected track's samples.
interface TrackSample
