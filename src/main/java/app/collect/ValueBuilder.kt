package app.collect

// Collects the values of one key.
interface ValueBuilder {
    fun add(value: String): Boolean
}
