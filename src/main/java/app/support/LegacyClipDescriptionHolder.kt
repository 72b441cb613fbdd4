package app.support

import android.content.ClipDescription
import android.net.Uri

// Content that an input method commits, on releases before API 25.
class LegacyClipDescriptionHolder(
    val uri: Uri,
    val description: ClipDescription,
    val linkUri: Uri?,
    kind: Int
)
