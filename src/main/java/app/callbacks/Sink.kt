package app.callbacks

// Receives the diagnostics and the result of a profile install.
interface Sink {
    fun logCompressedProfile()
    fun reportResult(resultCode: Int, data: Any?)
}
