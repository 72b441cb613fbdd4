package app.util

object Constants {
    const val DEFAULT_TEXT = ""
}
