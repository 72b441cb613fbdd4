package app.headers

// The RTSP request and response header names of RFC 2326, in their standard spelling.
object HeaderNames {
    private val NAMES = listOf(
        "Accept", "Accept-Encoding", "Accept-Language", "Allow", "Authorization", "Bandwidth",
        "Blocksize", "Cache-Control", "Conference", "Connection", "Content-Base",
        "Content-Encoding", "Content-Language", "Content-Length", "Content-Location",
        "Content-Type", "CSeq", "Date", "Expires", "From", "Host", "If-Match",
        "If-Modified-Since", "Last-Modified", "Location", "Proxy-Authenticate", "Proxy-Require",
        "Public", "Range", "Referer", "Retry-After", "Require", "RTP-Info", "Scale", "Speed",
        "Server", "Session", "Timestamp", "Transport", "Unsupported", "User-Agent", "Vary", "Via",
        "WWW-Authenticate"
    ).associateBy { it.lowercase() }

    // A known name, matched without regard to case, gets its standard spelling. Others are kept.
    fun canonicalize(name: String): String {
        return NAMES[name.lowercase()] ?: name
    }
}
