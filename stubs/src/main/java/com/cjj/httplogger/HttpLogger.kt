// Stand-in for the HttpLogger library (com.cjj.httplogger): hands on to okhttp's
// HttpLoggingInterceptor and writes its lines to android.util.Log at the given priority, with the
// request and response lines, the one header named, and at most maxLines lines of each body.
package com.cjj.httplogger

import android.util.Log
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger {
    class Builder {
        private var tag = "HttpLogger"
        private var level = Log.DEBUG
        private var maxLines = Int.MAX_VALUE
        private var headerName = ""

        fun setTag(tag: String) = apply { this.tag = tag }
        fun setLevel(level: Int) = apply { this.level = level }
        fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }
        fun setHeaderName(headerName: String) = apply { this.headerName = headerName }

        fun build(): Interceptor = HttpLoggingInterceptor { message ->
            val header = Regex("^[\\w-]+: ").containsMatchIn(message)
            if (!header || message.startsWith("$headerName:", true)) {
                message.lineSequence().take(maxLines).forEach { Log.println(level, tag, it) }
            }
        }.setLevel(HttpLoggingInterceptor.Level.BODY)
    }
}
