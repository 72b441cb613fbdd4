package app.launch

import android.app.Activity
import android.content.Intent

// Starts Intents for a result from the Activity it was made with.
class Launcher(private val activity: Activity, private val requestCode: Int) {
    fun launch(intent: Intent) {
        activity.startActivityForResult(intent, requestCode)
    }
}
