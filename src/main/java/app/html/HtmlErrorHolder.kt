package app.html

import io.flutter.plugin.common.MethodChannel

// An HTML job and the handler whose channel reports on it to the Flutter side.
class HtmlErrorHolder(val job: Job) {
    class Job(val id: String, val handler: Handler)

    class Handler(val methodChannel: MethodChannel)
}
