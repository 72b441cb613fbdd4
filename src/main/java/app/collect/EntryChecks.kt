/*
 * Argument guards that throw on bad input: checkEntry rejects a null key before it checks the
 * value, and checkNonNegative rejects anything below zero but accepts zero.
 */
package app.collect

object EntryChecks {
    fun checkEntry(key: Any?, value: Any?) {
        if (key == null) {
            throw NullPointerException("null key in entry: null=$value")
        }
        if (value == null) {
            throw NullPointerException("null value in entry: $key=null")
        }
    }

    fun checkNonNegative(value: Int, name: String) {
        if (value < 0) {
            throw IllegalArgumentException("$name cannot be negative but was: $value")
        }
    }
}
