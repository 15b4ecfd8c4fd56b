// Stand-in for the WaveRecorder library (com.github.squti.androidwaverecorder): records the
// microphone through android.media.AudioRecord into a 16-bit mono WAV file.
package com.github.squti.androidwaverecorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread

enum class RecorderState { RECORDING, STOP }

class WaveRecorder(private val filePath: String) {
    var onStateChangeListener: ((RecorderState) -> Unit)? = null
    var onAmplitudeListener: ((Int) -> Unit)? = null

    @Volatile
    private var isRecording = false

    fun startRecording() {
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        audioRecord.startRecording()
        isRecording = true
        onStateChangeListener?.invoke(RecorderState.RECORDING)
        thread {
            RandomAccessFile(filePath, "rw").use { file ->
                file.setLength(0)
                file.write(ByteArray(HEADER_SIZE))
                val buffer = ByteArray(bufferSize)
                while (isRecording) {
                    val read = audioRecord.read(buffer, 0, buffer.size)
                    if (read <= 0) continue
                    file.write(buffer, 0, read)
                    val samples = ByteBuffer.wrap(buffer, 0, read).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    var amplitude = 0
                    while (samples.hasRemaining()) amplitude = maxOf(amplitude, Math.abs(samples.get().toInt()))
                    onAmplitudeListener?.invoke(amplitude)
                }
                audioRecord.stop()
                audioRecord.release()
                file.seek(0)
                file.write(header(file.length().toInt() - HEADER_SIZE))
            }
            onStateChangeListener?.invoke(RecorderState.STOP)
        }
    }

    fun stopRecording() {
        isRecording = false
    }

    private fun header(dataSize: Int): ByteArray = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
        .putShort(2).putShort(16).put("data".toByteArray()).putInt(dataSize).array()

    companion object {
        const val HEADER_SIZE = 44
        // The sample rate, channel layout and encoding are fixed constants in this stub, unlike
        // the library's WaveRecorder, whose waveConfig property lets callers set them (its
        // defaults are 16 kHz, mono, 16-bit PCM).
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
