package app.platform

// Posted to a dispatcher's handler: kind 8 hands an audio sink error to its listener.
class ErrorRunnable(
    private val dispatcher: AudioOutput.EventDispatcher,
    private val error: Exception,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            8 -> dispatcher.listener(error)
        }
    }
}
