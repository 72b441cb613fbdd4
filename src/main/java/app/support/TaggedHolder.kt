/*
 * Wraps one object in a class that implements several callback, source and codec interfaces, and
 * lets the integer kind say which role is active. Each constructor sets kind and fills target,
 * either from the caller or with a fresh object chosen by kind. Most methods cast target to the
 * type their role expects, so calling a method from another role throws ClassCastException.
 * ContentInfo builder holders (kind 14) are meant to be configured with setUri, setFlags and
 * setExtras and then turned by build into a kind 15 holder around the finished ContentInfo. Header
 * holders are filled through addHeader and addHeaders after construction.
 */
package app.support

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.ContentInfo
import androidx.profileinstaller.ProfileInstallReceiver
import app.browser.IntentHolder
import app.callbacks.Sink
import app.codec.Bridge
import app.collect.EntryChecks
import app.collect.HeaderMultimap
import app.collect.HeaderValues
import app.common.ParseErrors
import app.common.TrackSet
import app.common.TrackUuid
import app.content.ClipHolder
import app.content.ClipListener
import app.content.ClipSource
import app.crypto.CryptoSetup
import app.crypto.InputBuffer
import app.headers.HeaderNames
import app.holders.AuthIntentHolder
import app.html.HtmlErrorHolder
import app.input.ClipDescriptionHolder
import app.io.LoaderInputStream
import app.launch.Launcher
import app.loading.SampleSource
import app.loading.TrackGroupList
import app.loading.TrackSample
import app.manifest.SegmentRef
import app.media.FormatInfo
import app.media.Session
import app.parsing.Listener
import app.platform.AudioOutput
import app.platform.ContentInfoBuilders
import app.platform.ErrorRunnable
import app.segments.Callback
import app.tracks.BufferConfig
import app.tracks.TrackHolder
import app.util.LogUtil
import app.xml.XmlParser
import com.linusu.flutter_web_auth_2.AuthenticationManagementActivity
import java.io.IOException
import java.util.UUID
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

// Multi-role holder: [kind] selects the role, [target] holds the object backing that role.
class TaggedHolder : Callback, SampleSource, Listener, ClipSource, ClipListener, Sink, Bridge {
    /**
     * Only getIntent, launchAuth, launchHttpsAuth and toString branch on kind; every other method
     * casts target without checking it.
     */
    var kind: Int = 0
    var target: Any? = null

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Picks a starting target from kind: 11 and 26 get empty sparse arrays, 24 an
     * AuthIntentHolder, 29 an XmlPullParserFactory for parseXml, and anything else a BufferConfig.
     * A failed factory creation is rethrown unchecked with the parser exception as its cause.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> target = SparseArray<Any>()
            24 -> target = AuthIntentHolder(13)
            26 -> target = SparseIntArray()
            29 -> {
                target = try {
                    XmlPullParserFactory.newInstance()
                } catch (e: XmlPullParserException) {
                    throw RuntimeException("Couldn't create XmlPullParserFactory instance", e)
                }
            }
            else -> target = BufferConfig(5, 1f, false)
        }
    }

    /**
     * Delegating to this(24) first makes sure target is an AuthIntentHolder before addHeader casts
     * it. Headers go in as User-Agent, then CSeq, then Session, and Session is added only when it
     * is non-null.
     */
    constructor(cSeq: Int, userAgent: String, session: String?) : this(24) {
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", cSeq.toString())
        if (session != null) {
            addHeader("Session", session)
        }
    }

    companion object {
        @JvmStatic
        fun countBlocks(lives: Int, needed: Int): Int {
            var run = 0
            var total = 0
            for (i in 0 until lives) {
                if (++run == needed) {
                    total++
                    run = 0
                } else {
                    if (run > needed) {
                        total++
                        run = 1
                    }
                }
            }
            return if (run + 1 > needed) total + 1 else total
        }
    }
    fun getPlayer(): Session {
        return target as Session
    }

    /**
     * Kind 17 stores its Intent in an AuthIntentHolder value. Every other kind expects target to
     * be an IntentHolder.
     */
    fun getIntent(): Intent {
        return when (kind) {
            17 -> (target as AuthIntentHolder).value as Intent
            else -> (target as IntentHolder).intent
        }
    }
    constructor(info: ContentInfo) {
        kind = 15
        target = info
    }

    /**
     * The builder kept here is changed in place by setUri, setFlags and setExtras, and build wraps
     * its result in a new kind 15 holder.
     */
    constructor(data: ClipData, source: Int) {
        kind = 14
        target = ContentInfoBuilders.newBuilder(data, source)
    }


    /**
     * Returns the constant 1 for any input, and getAdjustedTime below does the same.
     */
    override fun getStepSize(us: Long): Long {
        return 1L
    }
    override fun getAdjustedTime(value: Long, bias: Long): Long {
        return 1L
    }

    fun getUuid(): UUID {
        return TrackUuid.DEFAULT
    }
    fun getMaxBuffers(): Int {
        return 1
    }

    /**
     * For kind 17 the stored Intent is changed in place, so each call replaces the previous data
     * URI and redirect extra before launching. Other kinds only pass the URL to
     * IntentHolder.launchUrl, and redirectScheme is not used.
     */
    fun launchAuth(
        context: AuthenticationManagementActivity,
        launcher: Launcher,
        url: Uri,
        redirectScheme: String
    ) {
        when (kind) {
            17 -> {
                val intent = (target as AuthIntentHolder).value as Intent
                intent.data = url
                intent.putExtra("androidx.browser.auth.extra.REDIRECT_SCHEME", redirectScheme)
                launcher.launch(intent)
            }
            else -> {
                (target as IntentHolder).launchUrl(context, url)
            }
        }
    }

    /**
     * Follows the same pattern as launchAuth, but puts an HTTPS redirect host and path into the
     * shared Intent instead of a scheme.
     */
    fun launchHttpsAuth(
        context: AuthenticationManagementActivity,
        launcher: Launcher,
        url: Uri,
        redirectHost: String,
        redirectPath: String
    ) {
        when (kind) {
            17 -> {
                val intent = (target as AuthIntentHolder).value as Intent
                intent.data = url
                intent.putExtra("androidx.browser.auth.extra.HTTPS_REDIRECT_HOST", redirectHost)
                intent.putExtra("androidx.browser.auth.extra.HTTPS_REDIRECT_PATH", redirectPath)
                launcher.launch(intent)
            }
            else -> {
                (target as IntentHolder).launchUrl(context, url)
            }
        }
    }

    /**
     * The error is always logged. It is forwarded only when the dispatcher has a handler, and in
     * that case it is posted to run on the handler's thread.
     */
    fun reportAudioError(e: Exception) {
        LogUtil.error("MediaCodecAudioRenderer", "Audio sink error", e)
        val dispatcher = (target as AudioOutput).eventDispatcher
        val handler = dispatcher.handler
        if (handler != null) {
            handler.post(ErrorRunnable(dispatcher, e, 8))
        }
    }

    /**
     * Sends the job id and message to the Dart side as a map argument of the onHtmlError
     * method-channel call.
     */
    fun reportHtmlError(message: String) {
        val holder = target as HtmlErrorHolder
        val job = holder.job
        val handler = job.handler
        HashMap<String, Any?>().apply {
            put("job", job.id)
            put("error", message)
            handler.methodChannel.invokeMethod("onHtmlError", this)
        }
    }

    /**
     * Each call counts one pending wrapper as done. Only the call that brings pendingCount to zero
     * or below builds the list and calls onPrepared. The groups are flattened in wrapper order:
     * wrappers with 2 and 3 groups fill slots 0–1 and then 2–4 of a 5-entry array.
     */
    fun buildTrackGroups() {
        val holder = target as TrackHolder
        holder.pendingCount--
        if (holder.pendingCount > 0) {
            return
        }
        val wrappers = holder.wrappers
        var total = 0
        for (wrapper in wrappers) {
            wrapper.ensurePrepared()
            total += wrapper.trackGroups.length
        }
        val all = arrayOfNulls<TrackSet>(total)
        var index = 0
        for (wrapper in wrappers) {
            wrapper.ensurePrepared()
            val groups = wrapper.trackGroups.length
            for (g in 0 until groups) {
                wrapper.ensurePrepared()
                all[index++] = wrapper.trackGroups.get(g)
            }
        }
        holder.trackGroups = TrackGroupList(all)
        holder.callback.onPrepared(holder)
    }
    fun onFormatChanged(format: FormatInfo) {}

    fun hasFeature(feature: String?): Boolean {
        return false
    }

    override fun getPendingBytes(positionUs: Long): Long {
        return 0L
    }

    /**
     * Always queues at offset 0 and takes the encryption details from the buffer's cryptoInfo.
     */
    override fun queueSecureBuffer(
        index: Int,
        buffer: InputBuffer,
        timeUs: Long,
        flags: Int
    ) {
        (target as MediaCodec).queueSecureInputBuffer(index, 0, buffer.cryptoInfo, timeUs, flags)
    }
    /**
     * Wrapping through the ContentInfo constructor marks the new holder as kind 15, so getClip,
     * getSource, getFlags and toString can read it.
     */
    override fun build(): ClipHolder {
        return ClipHolder(TaggedHolder((target as ContentInfo.Builder).build()))
    }
    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun setParameters(params: Bundle?) {
        (target as MediaCodec).setParameters(params)
    }

    /**
     * Queues size bytes from offset 0 of the codec input buffer at index.
     */
    override fun queueInputBuffer(index: Int, size: Int, timeUs: Long, flags: Int) {
        (target as MediaCodec).queueInputBuffer(index, 0, size, timeUs, flags)
    }

    override fun adjustSeek(timeUs: Long, offset: Long): Long {
        return offset
    }

    override fun flush() {}

    override fun getSeekOffset(timeUs: Long, freshTimeUs: Long): Long {
        return 0L
    }

    override fun getSource(): Int {
        return (target as ContentInfo).getSource()
    }

    @Throws(IOException::class)
    override fun parseXml(uri: Uri, input: LoaderInputStream): Any? {
        // Creates a new pull parser on each call. A null encoding makes the parser detect it from
        // the stream.
        try {
            val parser = (target as XmlPullParserFactory).newPullParser()
            parser.setInput(input, null)
            return XmlParser(uri.toString()).parse(parser)
        } catch (e: XmlPullParserException) {
            // An IO failure reported inside a parser exception is rethrown as the IOException
            // itself, so callers can tell it apart from malformed XML, which becomes a ParseErrors
            // exception.
            val cause = e.detail
            if (cause is IOException) {
                throw cause
            }
            throw ParseErrors.fromCause(null, e)
        }
    }

    /**
     * Returns the same fixed constant whatever the arguments are.
     */
    override fun getDefaultDuration(timeUs: Long, count: Long): Long {
        return -9223372036854775807L
    }

    /**
     * Ignores numerator and returns the single SegmentRef held in target.
     */
    override fun getChunk(numerator: Long): SegmentRef {
        return target as SegmentRef
    }

    /**
     * The selected sample is not examined. It only tells the holder's callback to continue
     * loading.
     */
    override fun onTrackSelected(sample: TrackSample) {
        val holder = target as TrackHolder
        holder.callback.onContinueLoading(holder)
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Codes with no name, such as 9, produce an empty message. Codes 6, 7 and 8 are logged as
     * errors with data cast to a Throwable, and all others at debug level. The receiver's result
     * code is set in every case.
     */
    override fun reportResult(resultCode: Int, data: Any?) {
        val resultMsg = when (resultCode)
        {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", resultMsg, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultMsg)
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override fun setUri(uri: Uri?) {
        ContentInfoBuilders.setLinkUri((target as ContentInfo.Builder), uri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoBuilders.setFlags((target as ContentInfo.Builder), flags)
    }
    override fun getOffsetDelta(timeUs: Long, liveCount: Long): Long {
        return 0L
    }

    override fun reset() {}

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }
    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoBuilders.setExtras((target as ContentInfo.Builder), extras)
    }

    override fun shutdown() {}

    override fun start() {}

    fun onMetadata(format: FormatInfo) {}

    /**
     * Kind 15 holders print the wrapped ContentInfo inside a ContentInfoCompat label. Other kinds
     * use the default identity string.
     */
    override fun toString(): String {

        return when (kind) {
            15 -> "ContentInfoCompat{$target}"
            else -> super.toString()
        }
    }

    /**
     * Both the name and the value are trimmed, and the name is canonicalized so that different
     * spellings land in one bucket. The multimap is created the first time a header is added, and
     * each new name gets a bucket sized for 4 values. Repeated names add further values to their
     * existing bucket.
     */
    fun addHeader(key: String, value: String) {
        val headers = target as AuthIntentHolder
        val canonicalKey = HeaderNames.canonicalize(key.trim())
        val v = value.trim()
        EntryChecks.checkEntry(canonicalKey, v)
        var map = headers.value as HeaderMultimap?
        if (map == null) {
            map = HeaderMultimap.create()
            headers.value = map
        }
        var bucket = map.get(canonicalKey)
        if (bucket == null) {
            EntryChecks.checkNonNegative(4, "expectedSize")
            bucket = HeaderValues(4)
            var map2 = headers.value as HeaderMultimap?
            if (map2 == null) {
                map2 = HeaderMultimap.create()
                headers.value = map2
            }
            map2.put(canonicalKey, bucket)
        }
        bucket.add(v)
    }

    fun addHeaders(headers: List<String>) {
        var index = 0
        while (index < headers.size) {
            val entry = headers[index]
            // Splits only at the first colon, dropping at most one following whitespace character,
            // so "Range: a:b" gives key "Range" and value "a:b". Entries with no colon are
            // skipped.
            val parts = entry.split(Regex(":\\s?"), 2)
            if (parts.size == 2) {
                addHeader(parts[0], parts[1])
            }
            ++index
        }
    }

    constructor(uri: Uri, description: ClipDescription, linkUri: Uri) {
        this.kind = 23
        // API level 25 and above use ClipDescriptionHolder. Older levels fall back to
        // LegacyClipDescriptionHolder.
        this.target = if (Build.VERSION.SDK_INT >= 25) {
            ClipDescriptionHolder(uri, description, linkUri)}
        else {
            LegacyClipDescriptionHolder(uri, description, linkUri, 11)
        }
    }
    override fun isSeekable(): Boolean {
        return true
    }

    fun getDrmSession(): CryptoSetup? {
        return null
    }

    override fun getBufferedPosition(): Long {
        return 0L
    }

}
