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
     * 当前ip地址, set with the system property mengguyu.baseUrl
     */
    private val BASE_URL = System.getProperty("mengguyu.baseUrl", "http://203.0.113.10:8081/")
    /**
     * 识别的URL
     */
    val ASR_URL = BASE_URL + "asr"
    /**
     * 翻译的URL地址
     */
    val TRANS_URL = BASE_URL + "trans"
    /**
     * tts的地址  文字转语音
     */
    val TTS_URL = BASE_URL + "tts"

}
