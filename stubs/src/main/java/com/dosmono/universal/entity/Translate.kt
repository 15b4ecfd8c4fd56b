// Stand-in for the host SDK's translation entities (com.dosmono.universal.entity.translate).
package com.dosmono.universal.entity.translate

class Result(val source: String, val translation: String)

class TransResult(
    val session: Int,
    val from: String,
    val to: String,
    val code: Int,
    val message: String,
    val results: Array<Result>
)
