/*
 * Checks MengSynthesis against the shared MockWebServer. An audio reply must be played and handed
 * on whole. A text reply, an HTTP error or a dropped connection must each give onError with
 * session 6 and code 50000.
 */
package com.solvelio.mengguyu

import com.dosmono.universal.entity.language.Language
import com.dosmono.universal.speech.SynthesisData
import com.solvelio.mengguyu.synthesis.MengSynthesis
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
class SynthesisTest {
    private val server = TestServer.fresh()
    private val events = Events()
    private val synthesis = MengSynthesis(RuntimeEnvironment.getApplication()).callback(events)
    private val data = SynthesisData(6, "sain", Language(0))

    @Test
    fun audioReplyIsPlayedAndHandedOn() {
        val pcm = tone(8000, 3000)
        // A minimal WAV of 16044 bytes in all: "RIFF", one channel at offset 22, 16000 Hz at
        // offset 24, and 16000 bytes of samples from offset 44. Media reads only the two header
        // fields.
        val wav = ByteBuffer.allocate(44 + pcm.size).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putShort(22, 1).putInt(24, 16000).put(44, pcm).array()
        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, audio, _ -> played.addAndGet(audio.size) }
        // Marked audio/mpeg although the body is WAV; the next test shows that a text/plain reply
        // gives an error.
        server.enqueue(MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(Buffer().write(wav)))

        assertTrue(synthesis.startSynthesis(data))
        events.await("onPCMAudio")
        val seen = events.await("onFinished")

        assertTrue(server.takeRequest().body.readUtf8().contains("\"content\":\"sain\""))
        // Filtered so that onPCMAudio may fall anywhere; exactly one start and one end must
        // appear, in that order.
        assertEquals(listOf("onStarted 6", "onFinished"), seen.filter { it.startsWith("onStarted") || it.startsWith("onFinished") })
        assertTrue("onPCMAudio ${wav.size} bytes" in events.list)
        // 16000, not 16044: the 44 header bytes are not written to the AudioTrack.
        assertEquals(pcm.size, played.get())
    }

    @Test
    fun otherContentTypeHttpErrorOrLostConnectionGivesError() {
        server.enqueue(MockResponse().setHeader("Content-Type", "text/plain").setBody("no audio"))
        synthesis.startSynthesis(data)
        assertEquals(listOf("onError 6 50000"), events.await("onError"))

        events.list.clear()
        server.enqueue(MockResponse().setResponseCode(400))
        synthesis.startSynthesis(data)
        assertEquals(listOf("onError 6 50000"), events.await("onError"))

        events.list.clear()
        // Emptying the client's pool makes the call open a new connection, which is where the
        // server applies the disconnect.
        MyContainer.getInstance().okHttpClient.connectionPool().evictAll()
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        synthesis.startSynthesis(data)
        assertEquals(listOf("onError 6 50000"), events.await("onError"))
    }
}
