package app.input

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

// Content that an input method commits, on API 25 and up.
class ClipDescriptionHolder(uri: Uri, description: ClipDescription, linkUri: Uri?) {
    val info = InputContentInfo(uri, description, linkUri)
}
