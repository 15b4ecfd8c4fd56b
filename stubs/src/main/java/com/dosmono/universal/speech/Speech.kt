// Stand-in for the host SDK's speech interfaces and data (com.dosmono.universal.speech): the
// members this plug-in implements or calls.
package com.dosmono.universal.speech

import com.dosmono.universal.entity.language.Language

data class RecognizeConfig(val sessionId: Int, val language: Language, val recognizeMode: Int)

data class RecognitionResult(
    val language: Language,
    val text: String,
    val sessionId: Int,
    val isFinal: Boolean,
    val isEnd: Boolean
)

data class SynthesisData(val sessionId: Int, val text: String, val language: Language)

interface IRecognitionCallback {
    fun onBeginSpeech(sessionId: Int)
    fun onEndSpeech(sessionId: Int)
    fun onVolume(sessionId: Int, volume: Int)
    fun onResult(result: RecognitionResult)
    fun onFinished(sessionId: Int)
    fun onError(sessionId: Int, code: Int)
}

interface IRecognition {
    fun updateConfig(config: RecognizeConfig): IRecognition
    fun startRecognition(config: RecognizeConfig)
    fun writeAudio(audio: ByteArray?)
    fun stopRecognition()
    fun isRecognition(): Boolean
    fun getRecognitionMode(): Int
    fun destroy()
    fun callback(callback: IRecognitionCallback): IRecognition
}

interface ISynthesisCallback {
    fun onStarted(sessionId: Int)
    fun onFinished()
    fun onPCMAudio(audio: ByteArray)
    fun onError(sessionId: Int, code: Int)
}

interface ITTSAudioCallback

interface ISynthesis {
    fun autoCleanPlay(clean: Boolean): ISynthesis
    fun autoPlay(autoPlay: Boolean): ISynthesis
    fun callback(callback: ISynthesisCallback): ISynthesis
    fun destroy()
    fun putSynthesis(data: SynthesisData): Boolean
    fun startSynthesis(data: SynthesisData): Boolean
    fun stopSynthesis()
    fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis
}
