package app.content

import android.content.ClipData
import android.view.ContentInfo

// Read side of a ContentInfo.
interface ClipSource {
    fun getClip(): ClipData
    fun getSource(): Int
    fun getFlags(): Int
    fun getContentInfo(): ContentInfo
}
