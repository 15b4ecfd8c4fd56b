/*
 * Adapts the platform IRecognition interface to the local network recognizers. callback() stores
 * the listener, startRecognition installs a recognizer into LocalNetRecognizer and starts it, and
 * stopRecognition stops it only while the isRecognizing flag is set. For recognition to begin,
 * callback must be called before startRecognition.
 */
package com.solvelio.mengguyu.recognize

import android.content.Context
import com.dosmono.logger.Logger
import com.dosmono.universal.speech.IRecognition
import com.dosmono.universal.speech.IRecognitionCallback
import com.dosmono.universal.speech.RecognizeConfig

class MengRecognition(private val context: Context) : IRecognition {

    private val mLocalNetRecognizer = LocalNetRecognizer()
    private var mImpLocalNetTranscriber: ImpLocalNetTranscriber? = null
    private var mMengRecognitionWithWave: MengRecognitionWithWave? = null
    private var mConfig: RecognizeConfig? = null
    private var isRecognizing = false
    private var callback: IRecognitionCallback? = null

    /**
     * Returns itself without storing the config; a config only takes effect when it is passed to
     * startRecognition.
     */
    override fun updateConfig(config: RecognizeConfig): IRecognition {
        return this
    }

    override fun startRecognition(config: RecognizeConfig) {
        Logger.d("wyy=======startRecognition")
        mConfig = config
        isRecognizing = true
        //波形实现
        mLocalNetRecognizer.iLocalNetRecognizer = mMengRecognitionWithWave ?: MengRecognitionWithWave(config, context)
        // Without a prior callback() call nothing starts, yet isRecognizing is still true.
        callback?.let {
            mLocalNetRecognizer.startRecognize(config.language.id, it)
        }
    }

    override fun writeAudio(audio: ByteArray?) {
    }

    override fun stopRecognition() {
        Logger.d("wyy=======stopRecognition isRecognizing:" + isRecognizing)
        if (isRecognizing) {
            mLocalNetRecognizer.stopRecognize()
        }
        // The flag is cleared even when nothing was running, so repeated stop or destroy calls do
        // nothing further.
        isRecognizing = false
    }

    override fun isRecognition(): Boolean {
        return isRecognizing
    }

    override fun getRecognitionMode(): Int {
        // A value of -1 means no recognition has been started yet.
        return mConfig?.recognizeMode ?: -1
    }

    override fun destroy() {
        stopRecognition()
    }

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }
}
