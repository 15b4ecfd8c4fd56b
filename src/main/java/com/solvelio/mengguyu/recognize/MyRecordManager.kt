/*
 * A singleton: init must come before start, since the context is lateinit. Listeners are read only
 * when events arrive, so they may be set at any time. start makes a new WaveRecorder each time.
 * Its RECORDING state becomes RecordHelper's RECORDING, and any other state becomes STOP and also
 * hands the file to the result listener. stop ends the recording and forgets the recorder.
 */
package com.solvelio.mengguyu.recognize

import android.content.Context
import com.dosmono.logger.Logger
import com.github.squti.androidwaverecorder.RecorderState
import com.github.squti.androidwaverecorder.WaveRecorder
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File
import kotlin.math.log10

/**
 * Records the microphone into a file in the cache folder through WaveRecorder, reports its states
 * and sound sizes (in decibels, 0 to about 90), and hands the finished file to the result listener.
 */
class MyRecordManager private constructor() {

    companion object {
        @Volatile
        private var INSTANCE: MyRecordManager? = null

        fun getInstance() =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: MyRecordManager().also { INSTANCE = it }
            }
    }

    private lateinit var context: Context
    private var showLog = false
    /**
     * Used here only to choose the file's extension.
     */
    private var format = RecordConfig.RecordFormat.WAV
    private var stateListener: RecordStateListener? = null
    private var soundSizeListener: RecordSoundSizeListener? = null
    private var resultListener: RecordResultListener? = null
    private var waveRecorder: WaveRecorder? = null

    fun init(context: Context, showLog: Boolean) {
        // The application context is kept so that this singleton does not hold on to an Activity.
        this.context = context.applicationContext
        this.showLog = showLog
    }

    fun changeFormat(format: RecordConfig.RecordFormat) {
        this.format = format
    }

    fun setRecordStateListener(listener: RecordStateListener) {
        stateListener = listener
    }

    fun setRecordSoundSizeListener(listener: RecordSoundSizeListener) {
        soundSizeListener = listener
    }

    fun setRecordResultListener(listener: RecordResultListener) {
        resultListener = listener
    }

    fun start() {
        // The name is fixed, so each recording overwrites the last. externalCacheDir is null when
        // external storage is not available, and the internal cache is used then.
        val file = File(context.externalCacheDir ?: context.cacheDir, "record" + format.extension)
        waveRecorder = WaveRecorder(file.path).apply {
            onStateChangeListener = {
                if (showLog) Logger.d("MyRecordManager state:$it")
                if (it == RecorderState.RECORDING) {
                    stateListener?.onStateChange(RecordHelper.RecordState.RECORDING)
                } else {
                    stateListener?.onStateChange(RecordHelper.RecordState.STOP)
                    resultListener?.onResult(file)
                }
            }
            // Example: amplitude 200 gives 20 × log10(200) ≈ 46.02, truncated to 46, and 32767
            // gives 90. Zero or less gives 0 instead of log10(0), which is negative infinity.
            onAmplitudeListener = {
                soundSizeListener?.onSoundSize(if (it > 0) (20 * log10(it.toDouble())).toInt() else 0)
            }
            startRecording()
        }
    }

    fun stop() {
        waveRecorder?.stopRecording()
        // Cleared so that a second stop does nothing.
        waveRecorder = null
    }
}
