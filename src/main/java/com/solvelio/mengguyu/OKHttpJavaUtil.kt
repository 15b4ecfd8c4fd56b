/*
 * Sends recognition uploads and translation requests through MyContainer's shared OkHttp client.
 * Both request methods only build a body and hand it to post. post runs the call synchronously, so
 * it blocks the caller until the server answers or the call fails. It closes each response after
 * reading its body, and prints but swallows exceptions.
 */
package com.solvelio.mengguyu

import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 识别和翻译的请求: each answers the server's text, or "" on any failure.
 */
class OKHttpJavaUtil {

    companion object {
        @Volatile
        private var INSTANCE: OKHttpJavaUtil? = null

        /**
         * INSTANCE is volatile so that an instance found outside the lock is fully built, and the
         * check inside the lock keeps two racing threads from building two.
         */
        fun getInstance() =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: OKHttpJavaUtil().also { INSTANCE = it }
            }
    }

    /**
     * 上传录音文件, 返回识别的文字
     */
    fun getTextOfRecognize(file: File): String {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(Constants.APP_KEY, Constants.APP_VALUE)
            .addFormDataPart(Constants.APP_SECRET_KEY, Constants.APP_SECRET_VALUE)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("audio/wav"), file))
            .build()
        return post(Constants.ASR_URL, body)
    }

    /**
     * 翻译文字, 返回译文
     */
    fun getTextOfTranslate(fromLangId: Int, text: String): String {
        // Sent as a JSON object of strings, so a language id of 3 goes as "from":"3".
        val params = mapOf(
            Constants.APP_KEY to Constants.APP_VALUE,
            Constants.APP_SECRET_KEY to Constants.APP_SECRET_VALUE,
            "from" to fromLangId.toString(),
            "content" to text)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
        return post(Constants.TRANS_URL, body)
    }

    private fun post(url: String, body: RequestBody): String {
        return try {
            val request = Request.Builder().url(url).post(body).build()
            MyContainer.getInstance().okHttpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) response.body()?.string() ?: "" else ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
