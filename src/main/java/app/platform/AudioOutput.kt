package app.platform

import android.os.Handler

// An audio sink's output: errors go to its dispatcher's listener on the dispatcher's handler.
class AudioOutput(val eventDispatcher: EventDispatcher) {
    class EventDispatcher(val handler: Handler?, val listener: (Exception) -> Unit)
}
