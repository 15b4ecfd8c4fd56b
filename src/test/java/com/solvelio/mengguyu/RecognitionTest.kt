/*
 * Checks the recognition paths against the shared MockWebServer, with Robolectric's AudioRecord
 * fed from byte arrays by feedMicrophone. Each case enqueues the server's reply, starts, waits
 * until the fake microphone is drained, stops, and then reads the callbacks that Events collected.
 * Session 7 and language 18 come from config, and result is the text Events writes for a final
 * result of "sain".
 */
package com.solvelio.mengguyu

import com.dosmono.universal.entity.language.Language
import com.dosmono.universal.speech.RecognizeConfig
import com.solvelio.mengguyu.recognize.ImpLocalNetTranscriber
import com.solvelio.mengguyu.recognize.LocalNetRecognitionWithRecorder
import com.solvelio.mengguyu.recognize.LocalNetRecognizer
import com.solvelio.mengguyu.recognize.MengRecognition
import com.solvelio.mengguyu.recognize.MengRecognitionWithWave
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class RecognitionTest {
    /**
     * fresh drops the requests left by earlier tests, so takeRequest returns this test's upload.
     */
    private val server = TestServer.fresh()
    private val context = RuntimeEnvironment.getApplication()
    private val config = RecognizeConfig(7, Language(18), 1)
    private val events = Events()
    private val result = "onResult RecognitionResult(language=Language(id=18), text=sain, sessionId=7, isFinal=true, isEnd=true)"

    /** Records [pcm] from the microphone between [start] and [stop], the server answering [reply]. */
    private fun record(pcm: ByteArray, reply: String, start: () -> Unit, stop: () -> Unit): List<String> {
        // The microphone is fed and the reply enqueued before start, so the first read gets test
        // samples and the upload finds its answer waiting.
        val drained = feedMicrophone(pcm)
        server.enqueue(MockResponse().setBody(reply))
        start()
        drained()
        stop()
        return events.await("onFinished", "onError")
    }

    @Test
    fun mengRecognitionRecordsAndReportsTheServersText() {
        val recognition = MengRecognition(context).callback(events)
        // tone(16000, 5000) is 32000 bytes, so an upload over 32000 bytes holds the whole
        // recording plus the header and form fields.
        val seen = record(tone(16000, 5000), "sain", { recognition.startRecognition(config) }, recognition::stopRecognition)
        val upload = server.takeRequest()
        assertEquals("/asr", upload.path)
        assertTrue(upload.body.size() > 32000)
        assertEquals("onBeginSpeech 7", seen.first())
        assertTrue("onVolume 7 200" in seen)
        assertEquals(listOf(result, "onFinished 7"), seen.takeLast(2))
    }

    @Test
    fun emptyTextIsError9000() {
        val recognition = MengRecognition(context).callback(events)
        // The server answers with an empty body, which must come back as error 9000, not as a
        // result.
        val seen = record(ByteArray(3200), "", { recognition.startRecognition(config) }, recognition::stopRecognition)
        assertEquals("onError 7 9000", seen.last())
    }

    @Test
    fun withoutCallbackNothingRecords() {
        var opened = false
        // The provider only notes that it was asked; without a callback, startRecognition must not
        // open the microphone at all.
        ShadowAudioRecord.setSourceProvider { opened = true; object : ShadowAudioRecord.AudioRecordSource {} }
        val before = server.requestCount
        val recognition = MengRecognition(context)
        recognition.startRecognition(config)
        recognition.stopRecognition()
        // Gives any background work time to open the microphone or upload before the checks.
        Thread.sleep(200)
        assertFalse(opened)
        assertEquals(before, server.requestCount)
    }

    @Test
    fun transcriberRecordsThroughMyRecordManager() {
        val recognizer = LocalNetRecognizer().apply { iLocalNetRecognizer = ImpLocalNetTranscriber(config, context) }
        val seen = record(tone(16000, 32000), "sain", { recognizer.startRecognize(18, events) }, recognizer::stopRecognize)
        assertTrue(server.takeRequest().body.size() > 32000)
        // seen.toString() is the failure message, so a missing volume event shows every event
        // received.
        assertTrue(seen.toString(), "onVolume 0 30" in seen)
        assertEquals(listOf(result, "onFinished 7"), seen.takeLast(2))
    }

    @Test
    fun recorderPathUploadsTheRecording() {
        val recognizer = LocalNetRecognizer().apply { iLocalNetRecognizer = LocalNetRecognitionWithRecorder(config, context) }
        val seen = record(tone(16000, 5000), "sain", { recognizer.startRecognize(18, events) }, recognizer::stopRecognize)
        assertTrue(server.takeRequest().body.size() > 32000)
        // This path reports no volume events, so the whole list is matched.
        assertEquals(listOf("onBeginSpeech 7", result, "onFinished 7"), seen)
    }

    @Test
    fun recorderErrorIs9000() {
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                /**
                 * Every read fails with a negative count, the case that must end in error 9000.
                 */
                override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) = -3
            }
        }
        val recognizer = LocalNetRecognitionWithRecorder(config, context)
        recognizer.startRecognize(18, events)
        recognizer.stopRecognize()
        assertEquals(listOf("onBeginSpeech 7", "onError 7 9000"), events.await("onError"))
    }

    @Test
    fun languageCodes() {
        val recognizer = MengRecognitionWithWave(config, context)
        assertEquals("ja-JP", recognizer.getLanguage(18))
        assertEquals("en-US", recognizer.getLanguage(5))
    }
}
