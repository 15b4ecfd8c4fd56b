/*
 * Records microphone audio to a WAV file through MyRecordManager and uploads the finished file for
 * recognition on a worker pool. The listeners registered in init all read the mutable callback
 * field, so events go to whichever callback the latest startRecognize installed. A start during an
 * active recording first stops that recording.
 */
package com.solvelio.mengguyu.recognize

import android.content.Context
import com.dosmono.logger.Logger
import com.dosmono.universal.speech.IRecognitionCallback
import com.dosmono.universal.speech.RecognizeConfig
import com.dosmono.universal.thread.ExecutorManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File
import java.util.concurrent.ThreadPoolExecutor

class ImpLocalNetTranscriber(private val config: RecognizeConfig, context: Context) :
    ILocalNetRecognizer {

    private val recordManager = MyRecordManager.getInstance()
    private var isRecognizing = false
    private var callback: IRecognitionCallback? = null
    private var languageId = 0

    init {
        Logger.d("ImpLocalNetTranscriber init")
        recordManager.init(context, false)
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV)
        recordManager.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState?) {
                Logger.d("onStateChange state:" + state?.name)
            }

            override fun onError(error: String?) {
                Logger.d("onError state:$error")
            }
        })
        recordManager.setRecordSoundSizeListener(object : RecordSoundSizeListener{
            override fun onSoundSize(soundSize: Int) {
                Logger.d("setRecordSoundSizeListener soundSize:$soundSize")
                // Sound size is divided by 3 before it is passed on as volume, so 90 becomes 30;
                // the first argument is always 0.
                callback?.onVolume(0,soundSize / 3)
            }

        })
        recordManager.setRecordResultListener(object : RecordResultListener {
            override fun onResult(audioFile: File) {
                Logger.d("setRecordResultListener")
                getThread().execute {
                    // The flag is cleared on the worker thread once a file arrives, so a later
                    // start no longer stops a recording first.
                    isRecognizing = false
                    recognizeFile(audioFile, config, callback)
                }
            }
        })
    }

    override fun startRecognize(langId: Int, callback: IRecognitionCallback) {
        Logger.d( "startRecognize" )
        this.callback = callback
        this.callback?.onBeginSpeech(config.sessionId)
        languageId = langId
        // Stopping a running recording before restarting keeps only one recording active per
        // start.
        if (isRecognizing){
            recordManager.stop()
        }
        isRecognizing = true
        recordManager.start()
    }

    override fun stopRecognize() {
        // onEndSpeech is reported before the recorder is stopped.
        callback?.onEndSpeech(config.sessionId)
        recordManager.stop()
    }

    private fun getThread(): ThreadPoolExecutor = ExecutorManager.build().synthesisThread
}
