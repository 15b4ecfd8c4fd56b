package com.solvelio.mengguyu

/**
 * Each *_KEY constant is a parameter name, and the matching *_VALUE constant holds its value.
 */
object Constants {
    const val APP_KEY = "appKey"
    const val APP_VALUE = "YOUR_APP_KEY"
    const val APP_SECRET_KEY = "appSecret"
    const val APP_SECRET_VALUE = "YOUR_APP_SECRET"

    /**
     * 当前ip地址
     */
    private const val BASE_URL = "http://203.0.113.10:8081/"
    /**
     * 识别的URL
     */
    const val ASR_URL = BASE_URL + "asr"
    /**
     * 翻译的URL地址
     */
    const val TRANS_URL = BASE_URL + "trans"
    /**
     * tts的地址  文字转语音
     */
    const val TTS_URL = BASE_URL + "tts"

}
