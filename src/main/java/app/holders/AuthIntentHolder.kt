package app.holders

// Holds one value: a request's header multimap, or an auth Intent.
class AuthIntentHolder(kind: Int) {
    var value: Any? = null
}
