/*
 * Forwards an error message and an optional throwable to Android's Log.e.
 */
package app.util

import android.util.Log

object LogUtil {
    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
