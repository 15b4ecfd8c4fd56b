package com.solvelio.mengguyu.recognize

import com.dosmono.universal.speech.IRecognitionCallback

interface ILocalNetRecognizer {

    fun startRecognize(langId: Int, callback: IRecognitionCallback)

    fun stopRecognize()

    /**
     * Ids not in the map, such as 5, fall back to en-US.
     */
    fun getLanguage(langId: Int): String {
        return languages()[langId] ?: "en-US"
    }

    private fun languages(): Map<Int, String> {
        return mapOf(
            0 to "zh-cmn-Hans-CN",
            3 to "en-US",
            18 to "ja-JP",
            19 to "ko-KR")
    }
}
