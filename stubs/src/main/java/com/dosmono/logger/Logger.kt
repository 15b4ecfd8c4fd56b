// Stand-in for the host SDK's logger (com.dosmono.logger): writes to android.util.Log.
package com.dosmono.logger

import android.util.Log

object Logger {
    fun d(message: String) {
        Log.d("mengguyu", message)
    }
}
