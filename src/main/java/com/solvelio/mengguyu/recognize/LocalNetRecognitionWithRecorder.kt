/*
 * Feeds audio buffers from the shared Recorder into file-based recognition: each buffer is saved
 * as a temporary WAV file and uploaded on a worker thread, and results go to the callback set by
 * the latest startRecognize.
 */
package com.solvelio.mengguyu.recognize

import android.content.Context
import com.dosmono.universal.record.IRecordCallback
import com.dosmono.universal.record.Recorder
import com.dosmono.universal.speech.IRecognitionCallback
import com.dosmono.universal.speech.RecognizeConfig
import com.dosmono.universal.thread.ExecutorManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class LocalNetRecognitionWithRecorder(private val config: RecognizeConfig, context: Context) : ILocalNetRecognizer{


    private var callback: IRecognitionCallback? = null

    private val recordCallback = object : IRecordCallback{
        override fun onStarted() {
        }

        override fun onFinish() {
        }

        // Every recorder error code is reported to the recognition callback as 9000, the same code
        // used for an empty upload result.
        override fun onError(code: Int) {
            callback?.onError(config.sessionId , 9000)
        }

        override fun onAudio(audio: ByteArray) {
            // Each delivered buffer goes to its own temp file, which is removed once uploaded.
            val file = File.createTempFile("meng",".wav")
            file.deleteOnExit()
            BufferedOutputStream(FileOutputStream(file)).use { it.write(audio) }
            // 上传到目标服务器,返回结果, on a worker thread as the upload is blocking network work.
            ExecutorManager.build().synthesisThread.execute {
                recognizeFile(file, config, callback)
                file.delete()
            }
        }

    }

    override fun startRecognize(langId: Int, callback: IRecognitionCallback) {

        this.callback = callback
        this.callback?.onBeginSpeech(config.sessionId)
        // The recorder callback is replaced on each start, but recording only starts if it is not
        // already running, so a second start just rebinds the callback.
        Recorder.setCallback(recordCallback)
        if (!Recorder.isRecording()) {
            Recorder.startRecord()
        }

    }

    override fun stopRecognize() {
        Recorder.stopRecord()
    }
}
