/*
 * Contract for a synthesis backend: start or queue text for a session, register result and audio
 * callbacks, stop playback and release resources.
 */
package com.solvelio.mengguyu.synthesis

import android.content.Context

import com.dosmono.universal.speech.ISynthesisCallback
import com.dosmono.universal.speech.ITTSAudioCallback

interface ILocalNetSynthesis {
    /**
     * The Boolean tells the caller whether the request was accepted.
     */
    fun startSynthesis(sId: Int, content: String, langId: Int, context: Context): Boolean

    fun putSynthesis(sId: Int, content: String, langId: Int): Boolean

    fun destroy()

    fun callback(iCallback: ISynthesisCallback)

    fun audioCallback(aCallback: ITTSAudioCallback)

    fun stopSynthesis()
}
