package app.codec

import android.os.Bundle
import app.crypto.InputBuffer

// The input side of a codec: buffers are queued to it between start and shutdown.
interface Bridge {
    fun start()
    fun flush()
    fun shutdown()
    fun queueInputBuffer(index: Int, size: Int, timeUs: Long, flags: Int)
    fun queueSecureBuffer(index: Int, buffer: InputBuffer, timeUs: Long, flags: Int)
    fun setParameters(params: Bundle?)
}
