package com.solvelio.mengguyu

import com.dosmono.universal.speech.IRecognitionCallback
import com.dosmono.universal.speech.ISynthesisCallback
import com.dosmono.universal.speech.RecognitionResult
import java.io.ByteArrayInputStream
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.shadows.ShadowAudioRecord

/** One server for the test run; Constants reads its address on first use. */
object TestServer {
    val server = MockWebServer().apply {
        start()
        System.setProperty("mengguyu.baseUrl", url("/").toString())
    }

    /** The server, with the requests of earlier tests dropped. */
    fun fresh(): MockWebServer {
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) continue
        return server
    }
}

/** Collects every callback of the host's speech interfaces, as text, and prints it when asked. */
class Events(private val print: Boolean = false) : IRecognitionCallback, ISynthesisCallback {
    val list: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun add(event: String) {
        list.add(event)
        if (print) println(event)
    }

    /** Waits up to ten seconds for an event that starts with one of [names]; answers all events so far. */
    fun await(vararg names: String): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        while (list.none { e -> names.any { e.startsWith(it) } } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return list.toList()
    }

    override fun onBeginSpeech(sessionId: Int) = add("onBeginSpeech $sessionId")
    override fun onEndSpeech(sessionId: Int) = add("onEndSpeech $sessionId")
    override fun onVolume(sessionId: Int, volume: Int) = add("onVolume $sessionId $volume")
    override fun onResult(result: RecognitionResult) = add("onResult $result")
    override fun onFinished(sessionId: Int) = add("onFinished $sessionId")
    override fun onError(sessionId: Int, code: Int) = add("onError $sessionId $code")
    override fun onStarted(sessionId: Int) = add("onStarted $sessionId")
    override fun onFinished() = add("onFinished")
    override fun onPCMAudio(audio: ByteArray) = add("onPCMAudio ${audio.size} bytes")
}

/** Feeds [pcm] as the microphone; the returned function waits until all of it has been read. */
fun feedMicrophone(pcm: ByteArray): () -> Unit {
    val input = ByteArrayInputStream(pcm)
    val source = object : ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
            maxOf(0, input.read(audioData, offsetInBytes, sizeInBytes))
    }
    ShadowAudioRecord.setSourceProvider { source }
    return { while (input.available() > 0) Thread.sleep(10) }
}

/** [samples] of 16-bit little-endian PCM, a square wave of height [level]. */
fun tone(samples: Int, level: Int) = ByteArray(samples * 2) { i ->
    val value = if (i / 2 / 20 % 2 == 0) level else -level
    (if (i % 2 == 0) value else value shr 8).toByte()
}
