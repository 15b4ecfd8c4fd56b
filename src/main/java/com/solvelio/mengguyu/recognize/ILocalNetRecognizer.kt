/*
 * Defines the start and stop contract for recognizers and gives them two shared helpers: a
 * language-tag lookup and a blocking upload of a recorded file whose text becomes callback events.
 */
package com.solvelio.mengguyu.recognize

import com.dosmono.universal.entity.language.Language
import com.dosmono.universal.speech.IRecognitionCallback
import com.dosmono.universal.speech.RecognitionResult
import com.dosmono.universal.speech.RecognizeConfig
import com.solvelio.mengguyu.OKHttpJavaUtil
import java.io.File

interface ILocalNetRecognizer {

    fun startRecognize(langId: Int, callback: IRecognitionCallback)

    fun stopRecognize()

    /**
     * Unknown ids fall back to English, so 18 gives "ja-JP" while 5 gives "en-US".
     */
    fun getLanguage(langId: Int): String {
        return languages()[langId] ?: "en-US"
    }

    /**
     * Uploads the recorded file and reports its text as a result followed by onFinished.
     */
    fun recognizeFile(file: File, config: RecognizeConfig, callback: IRecognitionCallback?) {
        // This is a blocking network call, and both implementations here run it on an executor
        // thread; an empty string counts as failure and is reported as error 9000.
        val result = OKHttpJavaUtil.getInstance().getTextOfRecognize(file)
        if (result.isNotEmpty()) {
            callback?.onResult(
                RecognitionResult(
                    Language().apply {
                        id = config.language.id
                    },
                    result,
                    config.sessionId,
                    config.recognizeMode == 1,
                    true
                )
            )
            callback?.onFinished(config.sessionId)
        } else {
            callback?.onError(config.sessionId, 9000)
        }
    }

    private fun languages(): Map<Int, String> {
        return mapOf(
            0 to "zh-cmn-Hans-CN",
            3 to "en-US",
            18 to "ja-JP",
            19 to "ko-KR")
    }
}
