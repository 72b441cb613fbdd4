package app.codec

import android.os.Bundle
import app.crypto.InputBuffer

// The input side of a codec: buffers are queued to it between start and shutdown.
interface Bridge {
    fun start()
    fun flush()
    fun shutdown()
    fun queueInputBuffer2(index: Int, size: Int, timeUs: Long, flags: Int)
    fun queueSecureBuffer(index: Int, buffer: InputBuffer, offsetUs: Long, count: Int)
    fun setParameters2(params: Bundle?)
}
