package app.common

import java.io.IOException

// Malformed input, told apart from a plain read error.
class ParseErrors(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        fun fromCause(message: String?, cause: Throwable?): ParseErrors {
            return ParseErrors(message, cause)
        }
    }
}
