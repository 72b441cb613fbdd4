/*
 * Robolectric tests for TaggedHolder, whose behavior depends on what it is built over and on an
 * int kind. Each test builds one holder around a real or shadowed Android object, calls one
 * operation, and checks the effect through Robolectric shadows: started Activities, the main
 * looper, ShadowMediaCodec and ShadowLog. Log output is compared as strings of priority, message
 * and throwable made by logs, so tags and message texts are part of what is checked.
 */
package app.support

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.ContentInfo
import androidx.profileinstaller.ProfileInstallReceiver
import app.browser.IntentHolder
import app.collect.HeaderMultimap
import app.common.ParseErrors
import app.common.TrackSet
import app.holders.AuthIntentHolder
import app.html.HtmlErrorHolder
import app.input.ClipDescriptionHolder
import app.io.LoaderInputStream
import app.launch.Launcher
import app.loading.TrackGroupList
import app.platform.AudioOutput
import app.tracks.BufferConfig
import app.tracks.StreamWrapper
import app.tracks.TrackHolder
import app.xml.ParsedDocument
import app.xml.ParsedDocument.Element
import com.linusu.flutter_web_auth_2.AuthenticationManagementActivity
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import org.xmlpull.v1.XmlPullParserFactory

@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    /**
     * Each entry becomes priority number, message and throwable, with a missing throwable printed
     * as null; for example, Log.d(tag, "x") becomes "3 x null".
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { "${it.type} ${it.msg} ${it.throwable}" }

    @Test
    fun headersAreCanonicalAndKeptInOrder() {
        // The constructor arguments fill the map first: 2 becomes the first CSeq value, agent/1.0
        // the User-Agent and s1 the Session.
        val holder = TaggedHolder(2, "agent/1.0", "s1")
        // Covers a known name in lower case, a line with no colon, which is dropped, and a value
        // that holds colons, split only at the first one.
        holder.addHeaders(listOf("cseq: 3", "Range: npt=0-", "no colon", "x-Own:a:b"))
        val headers = (holder.target as AuthIntentHolder).value as HeaderMultimap
        // Keys keep insertion order; cseq is respelled CSeq and merged into the existing key,
        // while the unknown x-Own keeps its case.
        assertEquals(listOf("User-Agent", "CSeq", "Session", "Range", "x-Own"), headers.keys.toList())
        // The repeated CSeq keeps both values, 2 then 3, and each value loses the space after its
        // colon.
        assertEquals(listOf(listOf("agent/1.0"), listOf("2", "3"), listOf("s1"), listOf("npt=0-"), listOf("a:b")),
            headers.values.toList())
        // A null session leaves out the Session key entirely.
        val noSession = (TaggedHolder(1, "a", null).target as AuthIntentHolder).value as HeaderMultimap
        assertEquals(listOf("User-Agent", "CSeq"), noSession.keys.toList())
    }

    @Test
    fun authLaunchPassesRedirectExtrasOnlyForKind17() {
        // A real Activity from Robolectric, so its shadow records each startActivityForResult
        // call.
        val activity = Robolectric.buildActivity(AuthenticationManagementActivity::class.java).setup().get()
        val launcher = Launcher(activity, 5)
        val url = Uri.parse("https://example.com/auth")
        // The AuthIntentHolder supplies the Intent value; a new holder is made for each kind 17
        // launch below.
        val scheme = AuthIntentHolder(13).apply { value = Intent() }
        TaggedHolder(scheme, 17).launchAuth(activity, launcher, url, "myapp")
        // Takes the oldest recorded launch off the shadow's queue, so each later call returns the
        // next launch in order.
        val first = shadowOf(activity).nextStartedActivityForResult
        // The request code comes from the Launcher, 5 here.
        assertEquals(5, first.requestCode)
        assertEquals(url, first.intent.data)
        assertEquals("myapp", first.intent.getStringExtra("androidx.browser.auth.extra.REDIRECT_SCHEME"))

        val https = AuthIntentHolder(13).apply { value = Intent() }
        TaggedHolder(https, 17).launchHttpsAuth(activity, launcher, url, "host", "/path")
        val second = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(url, second.data)
        assertEquals("host", second.getStringExtra("androidx.browser.auth.extra.HTTPS_REDIRECT_HOST"))
        assertEquals("/path", second.getStringExtra("androidx.browser.auth.extra.HTTPS_REDIRECT_PATH"))

        // Over an IntentHolder with kind 3, the launch carries the URL but no extras at all, so
        // the redirect scheme is not passed on.
        TaggedHolder(IntentHolder(), 3).launchAuth(activity, launcher, url, "myapp")
        val tab = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(url, tab.data)
        assertNull(tab.extras)
    }

    @Test
    fun audioErrorIsLoggedAndPostedOnlyWithAHandler() {
        val received = ArrayList<Exception>()
        val error = IllegalStateException("sink")
        val handler = Handler(Looper.getMainLooper())
        // The handler runs on the main looper, which Robolectric keeps paused, so the posted error
        // reaches the listener only once the looper is idled.
        TaggedHolder(AudioOutput(AudioOutput.EventDispatcher(handler) { received.add(it) }), 0).reportAudioError(error)
        assertTrue(received.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(error), received)

        // With a null handler the error is still logged, but it never reaches the listener, even
        // after idling.
        TaggedHolder(AudioOutput(AudioOutput.EventDispatcher(null) { received.add(it) }), 0).reportAudioError(error)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, received.size)
        // One error line per call, two in all, under the renderer's tag, with the exception as the
        // throwable.
        assertEquals(List(2) { "${Log.ERROR} Audio sink error $error" }, logs("MediaCodecAudioRenderer"))
    }

    @Test
    fun htmlErrorGoesToTheMethodChannel() {
        val job = HtmlErrorHolder.Job("job-7", HtmlErrorHolder.Handler(MethodChannel("html")))
        // The MethodChannel here logs each call under its own name, so the call shows up as an
        // INFO line: the method onHtmlError, a map with the job id and the message, and no
        // throwable.
        TaggedHolder(HtmlErrorHolder(job), 0).reportHtmlError("bad page")
        assertEquals(listOf("${Log.INFO} onHtmlError {job=job-7, error=bad page} null"), logs("html"))
    }

    @Test
    fun trackGroupsAreBuiltOnceAllWrappersArePrepared() {
        val prepared = ArrayList<TrackHolder>()
        val continued = ArrayList<TrackHolder>()
        val callback = object : TrackHolder.Callback {
            override fun onPrepared(holder: TrackHolder) {
                prepared.add(holder)
            }

            override fun onContinueLoading(holder: TrackHolder) {
                continued.add(holder)
            }
        }
        // Three groups spread over two wrappers: two in the first and one in the second.
        val groups = List(3) { TrackSet() }
        val first = StreamWrapper(TrackGroupList(arrayOf(groups[0], groups[1])), true)
        // A pending count of 2 means two buildTrackGroups calls are needed before any groups
        // exist.
        val holder = TrackHolder(2, listOf(first, StreamWrapper(TrackGroupList(arrayOf(groups[2])), true)), callback)
        val tagged = TaggedHolder(holder, 0)
        tagged.buildTrackGroups()
        // After the first call one wrapper is still pending, so trackGroups stays null.
        assertNull(holder.trackGroups)
        tagged.buildTrackGroups()
        val built = holder.trackGroups!!
        // The built list joins the wrappers' groups in wrapper order (0 and 1, then 2), and
        // onPrepared fires exactly once over both calls.
        assertEquals(groups, List(built.length) { built.get(it) })
        assertEquals(listOf(holder), prepared)
        // Selecting a track makes the callback continue loading this holder.
        tagged.onTrackSelected(first)
        assertEquals(listOf(holder), continued)

        val unprepared = StreamWrapper(TrackGroupList(arrayOf()), false)
        // An unprepared wrapper makes the build fail with IllegalStateException, the type that
        // check() in StreamWrapper.ensurePrepared throws.
        assertThrows(IllegalStateException::class.java) {
            TaggedHolder(TrackHolder(1, listOf(unprepared), callback), 0).buildTrackGroups()
        }
    }

    @Test
    fun queuedInputComesOutOfTheCodec() {
        // A fake decoder with 16-byte input and output buffers, whose processing copies the input
        // straight to the output.
        ShadowMediaCodec.addDecoder("audio/test", ShadowMediaCodec.CodecConfig(16, 16) { input, output ->
            output.put(input)
        })
        val codec = MediaCodec.createDecoderByType("audio/test")
        // The codec must be configured and started before an input buffer can be dequeued.
        codec.configure(MediaFormat.createAudioFormat("audio/test", 8000, 1), null, null, 0)
        codec.start()
        val index = codec.dequeueInputBuffer(0)
        codec.getInputBuffer(index)!!.put(byteArrayOf(1, 2, 3))
        // Queues the 3 bytes at time 0 with no flags, going through the holder rather than the
        // codec directly.
        TaggedHolder(codec, 0).queueInputBuffer(index, 3, 0, 0)
        val info = MediaCodec.BufferInfo()
        var out = codec.dequeueOutputBuffer(info, 0)
        // Negative indexes are status codes such as try-again, not buffers, so the loop dequeues
        // until a real output index comes back.
        while (out < 0) {
            out = codec.dequeueOutputBuffer(info, 0)
        }
        val bytes = ByteArray(info.size)
        codec.getOutputBuffer(out)!!.get(bytes)
        // The output matches the input, which shows the queued size of 3 reached the codec.
        assertEquals(listOf<Byte>(1, 2, 3), bytes.toList())
    }

    @Test
    fun builtContentInfoKeepsWhatWasSet() {
        val clip = ClipData.newPlainText("label", "text")
        val link = Uri.parse("https://example.com/page")
        // Built over a clip and a source, the holder acts as the builder, and each value set below
        // must appear in the built result.
        val builder = TaggedHolder(clip, ContentInfo.SOURCE_CLIPBOARD)
        builder.setUri(link)
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        builder.setExtras(Bundle())
        // build() returns a ClipHolder, and compat is the holder read back here.
        val built = builder.build().compat
        // The clip comes back as the same instance.
        assertSame(clip, built.getClip())
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, built.getSource())
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, built.getFlags())
        // The value given to setUri becomes the platform ContentInfo's link URI.
        assertEquals(link, built.getContentInfo().linkUri)
        // toString is expected to wrap the platform object's own text in ContentInfoCompat{...}.
        assertTrue(built.toString().startsWith("ContentInfoCompat{ContentInfo{"))
    }

    @Test
    fun inputContentWrapsInputContentInfo() {
        val uri = Uri.parse("content://media/1")
        val description = ClipDescription("image", arrayOf("image/png"))
        val link = Uri.parse("https://example.com/1")
        // target holds the API 25+ wrapper around a platform InputContentInfo built from the three
        // arguments.
        val info = (TaggedHolder(uri, description, link).target as ClipDescriptionHolder).info
        assertEquals(uri, info.contentUri)
        assertSame(description, info.description)
        assertEquals(link, info.linkUri)
        // A file URI is rejected during construction, because InputContentInfo refuses any content
        // URI whose scheme is not content.
        assertThrows(IllegalArgumentException::class.java) {
            TaggedHolder(Uri.parse("file:///sdcard/1"), description, link)
        }
    }

    @Test
    fun xmlIsParsedIntoATreeAndFailuresAreToldApart() {
        val base = "https://example.com/a.xml"
        // Kind 29 gives an XmlPullParserFactory target; each call parses a fresh stream relative
        // to base.
        val parse = { data: InputStream -> TaggedHolder(29).parseXml(Uri.parse(base), LoaderInputStream(data)) }
        val leaf = Element("b", emptyMap(), "", emptyList())
        // Compares the whole tree: root a with attribute k, trimmed text hi and one empty child b;
        // the XML declaration is skipped.
        assertEquals(ParsedDocument(base, Element("a", mapOf("k" to "v"), "hi", listOf(leaf))),
            parse("<?xml version=\"1.0\"?><a k=\"v\">hi<b/></a>".byteInputStream()))
        // Mismatched tags fail as ParseErrors, not as a plain IOException.
        assertThrows(ParseErrors::class.java) { parse("<a><b></a>".byteInputStream()) }
        val failure = IOException("disk")
        val broken = object : InputStream() {
            override fun read(): Int = throw failure
        }
        // A read failure comes back as the very same IOException instance, not wrapped; assertSame
        // tells it apart from a ParseErrors, which assertThrows alone would also accept.
        assertSame(failure, assertThrows(IOException::class.java) { parse(broken) })
    }

    @Test
    fun installResultIsSetAndLogged() {
        val receiver = ProfileInstallReceiver()
        // setResultCode needs a pending result, and this one is marked as an ordered broadcast.
        receiver.setPendingResult(BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0))
        val holder = TaggedHolder(receiver, 0)
        // Code 2 with no data should log a DEBUG line with no throwable.
        holder.reportResult(2, null)
        assertEquals(2, receiver.resultCode)
        val failure = IOException("io")
        // Code 7 with an IOException should log an ERROR line that carries that exception; both
        // lines go under the ProfileInstaller tag in call order.
        holder.reportResult(7, failure)
        assertEquals(7, receiver.resultCode)
        assertEquals(listOf("${Log.DEBUG} RESULT_ALREADY_INSTALLED null", "${Log.ERROR} RESULT_IO_EXCEPTION $failure"),
            logs("ProfileInstaller"))
    }

    @Test
    fun countBlocksCountsWholeRuns() {
        // Expects 2 for the arguments 5 and 2, and 6 for 5 and 0, so a zero second argument gives
        // a count rather than an exception.
        assertEquals(2, TaggedHolder.countBlocks(5, 2))
        assertEquals(6, TaggedHolder.countBlocks(5, 0))
    }

    @Test
    fun kindChoosesTheTarget() {
        // Given only a kind, the constructor picks the target's type: the kinds 11, 24, 26, 29 and
        // 0 each map to a different class.
        assertTrue(TaggedHolder(11).target is SparseArray<*>)
        assertTrue(TaggedHolder(24).target is AuthIntentHolder)
        assertTrue(TaggedHolder(26).target is SparseIntArray)
        assertTrue(TaggedHolder(29).target is XmlPullParserFactory)
        assertTrue(TaggedHolder(0).target is BufferConfig)
        // getUuid for kind 0 returns a UUID equal by value to UUID(0, 0).
        assertEquals(UUID(0, 0), TaggedHolder(0).getUuid())
    }
}
