/*
 * Records microphone audio to a WAV file in the app's external cache and, once the recorder
 * reports STOP, hands that file to recognizeFile on a new thread. startRecognize stores the
 * callback and language, reports the start of speech, wires amplitude to volume callbacks and then
 * starts recording. stopRecognize only stops the recorder, and the state listener it triggers
 * starts the upload.
 */
package com.solvelio.mengguyu.recognize

import android.content.Context

import com.dosmono.logger.Logger
import com.dosmono.universal.speech.IRecognitionCallback
import com.dosmono.universal.speech.RecognizeConfig
import com.github.squti.androidwaverecorder.RecorderState
import com.github.squti.androidwaverecorder.WaveRecorder

import java.io.File

class MengRecognitionWithWave(private val config: RecognizeConfig, context: Context) :
    ILocalNetRecognizer {
    private val filePath: String by lazy {
        StringBuilder().apply {
            append(context.externalCacheDir?.absolutePath)
            append(File.separator)
            append("audioFile.wav")
        }.toString()
    }
    /**
     * One recorder and one fixed file path serve every session, so each recording overwrites the
     * previous file.
     */
    private val waveRecorder by lazy { WaveRecorder(filePath) }
    private var mCallback: IRecognitionCallback? = null
    private var languageId = 0

    override fun startRecognize(langId: Int, callback: IRecognitionCallback) {
        Logger.d("startRecognize=============")
        mCallback = callback
        mCallback?.onBeginSpeech(config.sessionId)
        languageId = langId

        waveRecorder.apply {
            onStateChangeListener = {
                Logger.d("recorderState=============$it")
                if (it == RecorderState.STOP) {
                    // Runs recognizeFile on its own thread so it does not run on the thread that
                    // delivers the state change.
                    Thread {
                        uploadFile()
                    }.start()
                }
            }
            onAmplitudeListener = {
                Logger.d("volume=============$it")
                mCallback?.onVolume(config.sessionId, it / 25)
            }
            startRecording()
        }

    }

    /**
     * Reads mCallback when it runs, so the callback from the latest startRecognize receives the
     * result.
     */
    internal fun uploadFile() {
        recognizeFile(File(filePath), config, mCallback)
    }

    override fun stopRecognize() {
        waveRecorder.stopRecording()
    }
}
