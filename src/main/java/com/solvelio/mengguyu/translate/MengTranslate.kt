/*
 * Sends text with differing languages to OKHttpJavaUtil and wraps the reply in a one-element
 * TransResult; otherwise it echoes the query back with code 0.
 */
package com.solvelio.mengguyu.translate

import android.content.Context
import com.dosmono.universal.entity.translate.Result
import com.dosmono.universal.entity.translate.TransResult
import com.dosmono.universal.translate.ITranslate
import com.solvelio.mengguyu.OKHttpJavaUtil

/**
 * 通过 OKHttpJavaUtil 获取译文的翻译服务
 */
class MengTranslate(context: Context) : ITranslate {


    override fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult {
        val differentLang = fromId != toId

        // If the ids match or the query is empty, no request is made and the Result pairs the
        // query with itself.
        return if (differentLang && query.isNotEmpty()) {
            // Only fromId goes into the request; toId is used just for the result's ids.
            val reply = start(fromId, query)
            TransResult(session, fromId.toString(), toId.toString(),
                    reply.code, "", arrayOf(Result(query, reply.message ?: "")))

        } else TransResult(session, fromId.toString(), toId.toString(),
            0, "", arrayOf(Result(query, query)))
    }

    override fun retryCount(count: Int) {}
    override fun onDestroy() {}

    private fun start(fromLangId: Int, text: String): Reply {
        val mReply = Reply()
        mReply.code = 0

        // The code stays 0; when the returned string is empty, message is left unset and translate
        // reports "".
        val result: String = OKHttpJavaUtil.getInstance().getTextOfTranslate(fromLangId, text)

        if (result.isNotEmpty()) {
            mReply.message = result
        }
        return mReply
    }

}
