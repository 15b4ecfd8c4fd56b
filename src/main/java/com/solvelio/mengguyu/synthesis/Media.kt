/*
 * The whole file is read into memory, and the channel count and sample rate come from the fixed
 * offsets of a 44-byte header. A background thread writes the samples after the header in chunks
 * of the minimum buffer size. stopAudioTrackPlay only clears the flag. The thread sees that
 * between chunks, then stops and releases the track and still calls onFinished.
 */
package com.solvelio.mengguyu.synthesis

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread

/**
 * Plays a 16-bit PCM WAV file through AudioTrack on a thread of its own.
 */
class Media(context: Context) {
    @Volatile
    private var isPlaying = false

    fun startAudioTrackPlay(path: String, callback: MediaCallback) {
        val wav = File(path).readBytes()
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        // Any channel count other than 2 plays as mono, and the samples are always taken as
        // 16-bit.
        val channels = if (header.getShort(22).toInt() == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
        val sampleRate = header.getInt(24)
        val bufferSize = AudioTrack.getMinBufferSize(sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT)
        val audioTrack = AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channels,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM)
        // Set before the thread starts, so a stop called right after start ends playback instead
        // of being overwritten.
        isPlaying = true
        thread {
            audioTrack.play()
            callback.onStarted()
            var offset = WAV_HEADER_SIZE
            while (isPlaying && offset < wav.size) {
                val written = audioTrack.write(wav, offset, minOf(bufferSize, wav.size - offset))
                if (written <= 0) break
                offset += written
            }
            audioTrack.stop()
            audioTrack.release()
            callback.onFinished()
        }
    }

    fun stopAudioTrackPlay() {
        isPlaying = false
    }

    companion object {
        private const val WAV_HEADER_SIZE = 44
    }
}
