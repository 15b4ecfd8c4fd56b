/*
 * Forwards each call to iLocalNetSynthesis. While it is null, every call does nothing and the
 * Boolean methods return false. The backend must be assigned before callbacks are registered, or
 * they are dropped.
 */
package com.solvelio.mengguyu.synthesis

import android.content.Context

import com.dosmono.universal.speech.ISynthesisCallback
import com.dosmono.universal.speech.ITTSAudioCallback

class SynthesisStrategy {
    var iLocalNetSynthesis: ILocalNetSynthesis? = null


    fun callback(cb: ISynthesisCallback) {
        iLocalNetSynthesis?.callback(cb)
    }

    fun audioCallback(aCallback: ITTSAudioCallback) {
        iLocalNetSynthesis?.audioCallback(aCallback)
    }

    fun startSynthesis(sId: Int, content: String, langId: Int, context: Context): Boolean {
        return iLocalNetSynthesis?.startSynthesis(sId, content, langId, context) ?: false
    }

    fun putSynthesis(sId: Int, content: String, langId: Int): Boolean {
        return iLocalNetSynthesis?.putSynthesis(sId, content, langId) ?: false
    }

    fun destroy() {
        iLocalNetSynthesis?.destroy()
    }

    fun stopSynthesis() {
        iLocalNetSynthesis?.stopSynthesis()
    }
}
