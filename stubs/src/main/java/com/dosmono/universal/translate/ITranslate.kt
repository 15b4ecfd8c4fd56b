// Stand-in for the host SDK's translation service interface (com.dosmono.universal.translate).
package com.dosmono.universal.translate

import com.dosmono.universal.entity.translate.TransResult

interface ITranslate {
    fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult
    fun retryCount(count: Int)
    fun onDestroy()
}
