package app.browser

import android.content.Context
import android.content.Intent
import android.net.Uri

// Opens a URL in a browser tab.
class IntentHolder {
    val intent = Intent(Intent.ACTION_VIEW)

    fun launchUrl(context: Context, url: Uri) {
        intent.data = url
        context.startActivity(intent)
    }
}
