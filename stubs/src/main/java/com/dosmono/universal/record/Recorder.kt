// Stand-in for the host device's recorder (com.dosmono.universal.record): records the microphone
// into a WAV file and hands the whole file to onAudio when stopped. A recording in which the
// microphone delivered nothing is reported as an error.
package com.dosmono.universal.record

import com.github.squti.androidwaverecorder.RecorderState
import com.github.squti.androidwaverecorder.WaveRecorder
import java.io.File

interface IRecordCallback {
    fun onStarted()
    fun onFinish()
    fun onError(code: Int)
    fun onAudio(audio: ByteArray)
}

object Recorder {
    const val ERROR_NO_AUDIO = 1

    private var callback: IRecordCallback? = null
    private var waveRecorder: WaveRecorder? = null

    fun setCallback(callback: IRecordCallback) {
        this.callback = callback
    }

    fun isRecording() = waveRecorder != null

    fun startRecord() {
        val file = File.createTempFile("recorder", ".wav")
        waveRecorder = WaveRecorder(file.path).apply {
            onStateChangeListener = {
                if (it == RecorderState.RECORDING) callback?.onStarted()
                if (it == RecorderState.STOP) {
                    val audio = file.readBytes()
                    file.delete()
                    if (audio.size > WaveRecorder.HEADER_SIZE) callback?.onAudio(audio)
                    else callback?.onError(ERROR_NO_AUDIO)
                    callback?.onFinish()
                }
            }
            startRecording()
        }
    }

    fun stopRecord() {
        waveRecorder?.stopRecording()
        waveRecorder = null
    }
}
