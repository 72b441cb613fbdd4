package app.collect

// Header name to its values, in insertion order.
class HeaderMultimap : LinkedHashMap<String, ValueBuilder>() {
    companion object {
        fun create(): HeaderMultimap {
            return HeaderMultimap()
        }
    }
}
