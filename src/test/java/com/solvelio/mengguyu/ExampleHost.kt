/*
 * Translates, synthesizes and recognizes once each and prints what comes back, asserting nothing.
 * The text comes from the system property "text" and the recording from the WAV file that "wav"
 * names.
 */
package com.solvelio.mengguyu

import com.dosmono.universal.entity.language.Language
import com.dosmono.universal.speech.RecognizeConfig
import com.dosmono.universal.speech.SynthesisData
import com.solvelio.mengguyu.recognize.MengRecognition
import com.solvelio.mengguyu.synthesis.MengSynthesis
import com.solvelio.mengguyu.translate.MengTranslate
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The example start: does the host's part under Robolectric, against the server that
 * mengguyu.baseUrl names. Not in the default test run: see the README.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val text = System.getProperty("text", "")
        // Languages 0 and 3 differ, so a request is sent; TranslateTest shows that equal ids send
        // nothing.
        val translation = MengTranslate(context).translate(1, text, 0, 3).results[0].translation
        println("translate \"$text\": \"$translation\"")

        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, audio, _ -> played.addAndGet(audio.size) }
        val synthesis = Events(true)
        MengSynthesis(context).callback(synthesis).startSynthesis(SynthesisData(2, text, Language(0)))
        // await returns at the first matching event or after ten seconds, so the second wait
        // passes at once if the audio has already come.
        synthesis.await("onFinished", "onError")
        synthesis.await("onPCMAudio", "onError")
        println("AudioTrack played ${played.get()} bytes")

        val wav = File(System.getProperty("wav")).readBytes()
        // The first 44 bytes, a canonical WAV header, are skipped so that the microphone yields
        // only samples.
        val drained = feedMicrophone(wav.copyOfRange(44, wav.size))
        val recognized = Events(true)
        val recognition = MengRecognition(context).callback(recognized)
        recognition.startRecognition(RecognizeConfig(3, Language(0), 1))
        drained()
        recognition.stopRecognition()
        recognized.await("onFinished", "onError")
    }
}
