/*
 * Forwards start and stop to whichever ILocalNetRecognizer is assigned; while none is set, both
 * calls do nothing.
 */
package com.solvelio.mengguyu.recognize

import com.dosmono.universal.speech.IRecognitionCallback

class LocalNetRecognizer {
    var iLocalNetRecognizer : ILocalNetRecognizer? = null

    fun startRecognize(langId: Int, callback: IRecognitionCallback){
        iLocalNetRecognizer?.startRecognize(langId, callback)
    }

    fun stopRecognize(){
        iLocalNetRecognizer?.stopRecognize()
    }
}
