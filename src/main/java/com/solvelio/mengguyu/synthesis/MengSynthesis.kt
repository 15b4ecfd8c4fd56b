/*
 * Implements ISynthesis by routing every call through a SynthesisStrategy bound to a
 * MengGuSynthesisImp. Setters return this so calls can be chained. callback must be set before
 * startSynthesis, which binds the backend, passes the callback on and then starts.
 * ttsAudioCallback also binds the backend before registering the audio callback.
 */
package com.solvelio.mengguyu.synthesis

import android.content.Context

import com.dosmono.universal.speech.ISynthesis
import com.dosmono.universal.speech.ISynthesisCallback
import com.dosmono.universal.speech.ITTSAudioCallback
import com.dosmono.universal.speech.SynthesisData

class MengSynthesis(val context: Context) : ISynthesis {
    private var isAutoPlay = true
    private var isAutoClear = true
    private val mSynthesisStrategy = SynthesisStrategy()
    private var mCallback: ISynthesisCallback? = null
    private val mTtsLocalNetSynthesisImp = MengGuSynthesisImp()

    override fun autoCleanPlay(clean: Boolean): ISynthesis {
        this.isAutoClear = clean
        return this
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        this.isAutoPlay = autoPlay
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this.mCallback = callback
        return this
    }

    /**
     * Stops playback first, then lets the backend release its resources.
     */
    override fun destroy() {
        stopSynthesis()
        mSynthesisStrategy.destroy()
    }

    /**
     * Returns false before startSynthesis or ttsAudioCallback has bound a backend, and the bound
     * backend also returns false.
     */
    override fun putSynthesis(data: SynthesisData): Boolean {
        return mSynthesisStrategy.putSynthesis(data.sessionId, data.text, data.language.id)
    }

    override fun startSynthesis(data: SynthesisData): Boolean {
        mSynthesisStrategy.iLocalNetSynthesis = mTtsLocalNetSynthesisImp
        // Throws NullPointerException if callback was not called first.
        mSynthesisStrategy.callback(mCallback!!)
        return mSynthesisStrategy.startSynthesis(
            data.sessionId,
            data.text,
            data.language.id,
            context
        )
    }

    override fun stopSynthesis() {
        mSynthesisStrategy.stopSynthesis()
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        mSynthesisStrategy.iLocalNetSynthesis = mTtsLocalNetSynthesisImp
        mSynthesisStrategy.audioCallback(callback)
        return this
    }
}
