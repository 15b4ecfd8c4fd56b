// Stand-in for the host SDK's thread pools (com.dosmono.universal.thread): one shared executor.
package com.dosmono.universal.thread

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ExecutorManager private constructor() {
    val synthesisThread = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())

    companion object {
        private val INSTANCE by lazy { ExecutorManager() }

        fun build() = INSTANCE
    }
}
