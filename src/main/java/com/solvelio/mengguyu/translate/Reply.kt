package com.solvelio.mengguyu.translate

/**
 * The server's answer to a translation: its code and, when the text is not empty, the text.
 */
class Reply {
    var code = 0
    var message: String? = null
}
