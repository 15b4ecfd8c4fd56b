// Stand-in for the ZlwAudioRecorder library's listeners (com.zlw.main.recorderlib.recorder.listener).
package com.zlw.main.recorderlib.recorder.listener

import com.zlw.main.recorderlib.recorder.RecordHelper
import java.io.File

interface RecordStateListener {
    fun onStateChange(state: RecordHelper.RecordState?)
    fun onError(error: String?)
}

interface RecordSoundSizeListener {
    fun onSoundSize(soundSize: Int)
}

interface RecordResultListener {
    fun onResult(audioFile: File)
}
