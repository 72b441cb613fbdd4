package app.content

import android.content.ClipData
import android.view.ContentInfo

// Read side of a ContentInfo.
interface ClipSource {
    fun getClip2(): ClipData
    fun getSource(): Int
    fun getFlags2(): Int
    fun getContentInfo(): ContentInfo
}
