package io.flutter.plugin.common

import android.util.Log

// Stand-in for the Flutter engine's MethodChannel, which no registry serves: each call is
// logged under the channel's name, where it can be read, and nothing answers it.
class MethodChannel(val name: String) {
    fun invokeMethod(method: String, arguments: Any?) {
        Log.i(name, "$method $arguments")
    }
}
