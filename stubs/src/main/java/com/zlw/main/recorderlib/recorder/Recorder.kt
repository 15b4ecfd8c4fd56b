// Stand-in for the ZlwAudioRecorder library's types (com.zlw.main.recorderlib.recorder) that
// MyRecordManager takes and reports.
package com.zlw.main.recorderlib.recorder

class RecordConfig {
    enum class RecordFormat(val extension: String) { WAV(".wav") }
}

class RecordHelper {
    enum class RecordState { RECORDING, STOP }
}
