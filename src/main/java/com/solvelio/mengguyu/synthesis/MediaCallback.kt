/*
 * The start and end of Media playback; onFinished also follows a stop.
 */
package com.solvelio.mengguyu.synthesis

interface MediaCallback {
    fun onStarted()

    fun onFinished()
}
