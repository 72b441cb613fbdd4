package app.content

import android.net.Uri
import android.os.Bundle

// Builder side of a ContentInfo.
interface ClipListener {
    fun build(): ClipHolder
    fun setUri(uri: Uri?)
    fun setFlags(flags: Int)
    fun setExtras(extras: Bundle?)
}
