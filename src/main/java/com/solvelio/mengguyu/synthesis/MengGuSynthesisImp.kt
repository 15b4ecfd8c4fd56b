/*
 * Sends text to a remote TTS endpoint, writes the returned MPEG audio to a temp file and plays it
 * through Media, reporting progress through ISynthesisCallback. startSynthesis creates a fresh
 * player and queues the HTTP work on the shared synthesis executor, and stopSynthesis stops that
 * player. Callbacks must be registered through callback beforehand to receive any events. Network
 * failures, non-success responses, non-audio replies and read or write errors all report onError
 * with 50000, while putSynthesis and destroy do nothing.
 */
package com.solvelio.mengguyu.synthesis

import android.content.Context

import com.dosmono.logger.Logger
import com.dosmono.universal.speech.ISynthesisCallback
import com.dosmono.universal.speech.ITTSAudioCallback
import com.dosmono.universal.thread.ExecutorManager
import com.google.gson.Gson
import com.solvelio.mengguyu.Constants
import com.solvelio.mengguyu.MyContainer

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class MengGuSynthesisImp : ILocalNetSynthesis {
    override fun audioCallback(aCallback: ITTSAudioCallback) {
        this.iAudioCallback = aCallback
    }

    var iCallback: ISynthesisCallback? = null
    var iAudioCallback: ITTSAudioCallback? = null

    /**
     * Keyed by session id and cleared before each job, so it holds at most the current session's
     * Item.
     */
    private val histories = mutableMapOf<Int, Item>()
    /**
     * Stays -1 until the first start, and the playback callbacks read this field rather than a
     * copy.
     */
    private var sessionId = -1
    private var mMediaPlayer: Media? = null
    private lateinit var mContext: Context
    override fun startSynthesis(sId: Int, content: String, langId: Int, context: Context): Boolean {
        mContext = context
        // Each call replaces the player, so stopSynthesis reaches only the most recent one.
        mMediaPlayer = Media(context)

        // Returns true as soon as the job is queued, and the outcome arrives later through
        // iCallback.
        getThread().execute {
            histories.clear()
            start(sId, content)
        }

        return true
    }

    override fun stopSynthesis() {
        mMediaPlayer?.stopAudioTrackPlay()
    }

    /**
     * Queuing is not supported and always returns false.
     */
    override fun putSynthesis(sId: Int, content: String, langId: Int): Boolean {

        return false
    }

    override fun destroy() {

    }

    override fun callback(iCallback: ISynthesisCallback) {
        this.iCallback = iCallback
    }

    private fun start(sId: Int, content: String) {
        sessionId = sId
        histories[sessionId] = Item()

        // The language and speaker values are fixed, so the langId passed to startSynthesis does
        // not affect the request.
        val params = mapOf(
            Constants.APP_KEY to Constants.APP_VALUE,
            Constants.APP_SECRET_KEY to Constants.APP_SECRET_VALUE,
            "lang" to "mw",
            "speaker" to "0",
            "content" to content)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
        val request = Request.Builder().url(Constants.TTS_URL).post(body).build()
        // A blocking call, which is acceptable because it runs on the executor thread.
        val httpResponse = try {
            MyContainer.getInstance().okHttpClient.newCall(request).execute()
        } catch (e: IOException) {
            e.printStackTrace()
            iCallback?.onError(sessionId, 50000)
            return
        }
        // use closes the response on every path, including the early error branches.
        httpResponse.use { response ->
            if (response.isSuccessful) {
                try {
                    val contentType = response.header("Content-Type")
                    // The header is compared exactly, so a missing header or a value with
                    // parameters takes the error branch.
                    if ("audio/mpeg" == contentType) {

                        // A null body yields an empty array, which is still written and played.
                        val audioBytes = response.body()?.bytes() ?: byteArrayOf()

                        val file: File = File.createTempFile("meng", ".wav")
                        // Removed on finish through onFinished, and deleteOnExit covers cases
                        // where playback never finishes.
                        file.deleteOnExit()
                        BufferedOutputStream(FileOutputStream(file)).use { bos ->
                            bos.write(audioBytes)
                        }
                        Logger.d("path:" + file.absolutePath)
                        mMediaPlayer?.startAudioTrackPlay(file.absolutePath, object:MediaCallback{
                            override fun onFinished() {
                                Logger.d("onFinished()========")
                                // The temp file is deleted only after playback ends, because the
                                // player reads it by path.
                                file.delete()
                                if(iCallback!=null)
                                Logger.d("iCallback!=null")
                                else
                                    Logger.d("iCallback==null")
                                iCallback?.onFinished()
                            }

                            override fun onStarted() {
                                Logger.d("onStarted()========")
                                iCallback?.onStarted(sessionId)
                            }

                        })


                        // Passes the bytes exactly as received from the response, after handing
                        // the file to the player.
                        iCallback?.onPCMAudio(audioBytes)
                    }else{
                        iCallback?.onError(sessionId, 50000)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    iCallback?.onError(sessionId, 50000)
                }
            }else{
                iCallback?.onError(sessionId, 50000)
            }
        }
    }

    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().synthesisThread
    }

}
