package app.parsing

import android.net.Uri
import app.io.LoaderInputStream
import java.io.IOException

// Parses data loaded from uri.
interface Listener {
    @Throws(IOException::class)
    fun parseXml(uri: Uri, input: LoaderInputStream): Any?
}
