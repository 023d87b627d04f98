/*
 * Decodes an audio file through NativeDecoder into raw PCM, or into a WAV file, at a derived or
 * given path. The decodeFile* entry points build the destination path and hand off to the
 * decodeAudioTo* workers. Each worker deletes any old output, inits the decoder on a
 * FileStreamDataSource, then pulls 1024-byte chunks until decodeData returns zero or less. The
 * decoder is released after init succeeds and after it fails. The WAV worker writes a 44-byte
 * header from the decoder's audio information before the samples, then rewrites the header if the
 * real byte count differs from the estimate. Failures that are caught come back as false and are
 * logged.
 */
package com.tencent.qqmusiccommon.util

import com.tencent.qqmusic.mediaplayer.codec.NativeDecoder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.FileNameUtil
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

/**
 * 处理媒体文件
 */
object MediaFileUtil {
    const val TAG = "MediaFileUtil"

    /**
     * 将媒体文件解码成pcm文件
     */
    fun decodeFileToPcm(srcFilePath: String): Boolean {
        // An empty path returns false before any file or decoder work is done.
        if (srcFilePath.isEmpty()) {
            return false
        }

        val srcFileExtension = FileNameUtil.getExtension(srcFilePath)
        // Drops as many trailing characters as the string from getExtension has and appends .pcm,
        // so the output sits next to the source under the same base name.
        val dstFilePath = srcFilePath.substring(0, srcFilePath.length - srcFileExtension.length) + ".pcm"
        return decodeAudioToPCM(srcFilePath, dstFilePath)
    }


    fun decodeAudioToPCM(srcFilePath: String, dstFilePath: String): Boolean {
        var result = true
        val pcmRandomAccessFile = File(dstFilePath)
        // The loop below only appends to this file, so old content has to be deleted first or the
        // new PCM would follow it.
        if (pcmRandomAccessFile.exists()) {
            pcmRandomAccessFile.delete()
        }
        val nativeDecoder = NativeDecoder()
        val srcFile = File(srcFilePath)

        // A nonzero return means the decoder could not open the source; the else branch then
        // returns false without creating any output.
        val ret = nativeDecoder.init(FileStreamDataSource(srcFile))
        val bufferSize = 1024
        var decodeData: ByteArray?
        if (ret == 0) {
            decodeData = ByteArray(bufferSize)
            decodeLoop@ while (true) {
                val count = nativeDecoder.decodeData(bufferSize, decodeData)
                // Zero and negative counts both end the loop, and result is left as it is.
                if (count <= 0) {
                    break
                }

                var stream: FileOutputStream? = null
                try {
                    // The stream is opened in append mode for each chunk and closed in finally, so
                    // each chunk lands after the previous one and no handle is held across decoder
                    // calls.
                    stream = FileOutputStream(pcmRandomAccessFile, true)
                    stream.write(decodeData, 0, count)
                } catch (e: IOException) {
                    result = false
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToPCM")
                    SDKLog.error(TAG, "decodeAudioToPCM write failed, srcFilePath = $srcFilePath, e = $e")
                    // A failed write stops decoding and makes the method return false; the partial
                    // file stays on disk.
                    break@decodeLoop
                } finally {
                    try {
                        stream?.close()
                    } catch (e: IOException) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToPCM")
                        SDKLog.error(TAG, "decodeAudioToPCM close failed, srcFilePath = $srcFilePath, e = $e")
                    }
                }
            }

            // Runs after the loop ends normally and after a write failure.
            nativeDecoder.release()
        } else {
            result =  false
            nativeDecoder.release()
            SDKLog.error(TAG, "decodeAudioToPCM failed, filePath = $srcFilePath, ret = $ret")
        }
        return result
    }


    /**
     * 将媒体文件解码成wav文件
     */
    fun decodeFileToWav(srcFilePath: String): Boolean {
        if (srcFilePath.isEmpty()) {
            return false
        }

        val srcFileExtension = FileNameUtil.getExtension(srcFilePath)
        val dstFilePath = srcFilePath.substring(0, srcFilePath.length - srcFileExtension.length) + ".wav"
        return decodeAudioToWav(srcFilePath, dstFilePath)
    }


    fun decodeAudioToWav(srcFilePath: String, dstFilePath: String): Boolean {
        var result = true
        val wavRandomAccessFile = File(dstFilePath)
        if (wavRandomAccessFile.exists()) {
            wavRandomAccessFile.delete()
        }
        val nativeDecoder = NativeDecoder()
        val srcFile = File(srcFilePath)

        val ret = nativeDecoder.init(FileStreamDataSource(srcFile))
        if (ret == 0) {
            var stream: RandomAccessFile? = null
            try {
                // The file is opened in rw mode so the header can be rewritten later through
                // seek(0) once the sample data is written.
                stream = RandomAccessFile(wavRandomAccessFile, "rw")
                val bufferSize = 1024
                var total: Long = 0
                var decodeData: ByteArray?

                var dataSize: Long = 0
                var sampleRate: Long = 0
                var channels: Int = 0
                var duration: Long = 0
                var bitDepth: Int = 0
                var audioInformation = nativeDecoder.audioInformation
                if (audioInformation != null) {
                    sampleRate = audioInformation.sampleRate
                    channels = audioInformation.channels
                    duration = audioInformation.duration
                    bitDepth = audioInformation.bitDepth
                    val bitDepthSize: Long = 44
                    // bitDepth is used here as bytes per sample, since the header receives
                    // bitDepth * 8 as bits. Example: 44100 Hz, 2 channels and bitDepth 2 give
                    // 176400 bytes per second; a duration of 3000 ms gives dataSize 529200 and
                    // riffSize 529236.
                    val byteRate = sampleRate * channels * bitDepth
                    dataSize = (byteRate * duration / 1000)
                    // The RIFF size counts everything after the first 8 bytes, which is the data
                    // plus the 44-byte header minus 8.
                    val riffSize = dataSize + bitDepthSize - 8
                    result = writeWaveFileHeader(stream, dataSize, riffSize, sampleRate, channels, bitDepth * 8, byteRate)
                } else {
                    // Without audio information, no header and no samples are written, and false
                    // is returned.
                    result = false
                }
                if (result) {
                    decodeData = ByteArray(bufferSize)
                    decodeLoop@ while (true) {
                        val count = nativeDecoder.decodeData(bufferSize, decodeData)
                        if (count <= 0) {
                            break
                        }
                        stream.write(decodeData, 0, count)
                        total += count.toLong()
                    }

                    // Pads the data to a whole frame of channels * bitDepth bytes by repeating
                    // bytes from the start of the last buffer. Example: with a 4-byte frame, a
                    // total of 1030 gives delta 2, so total becomes 1032.
                    if (total % (channels * bitDepth) != 0L) {
                        val delta = (channels * bitDepth) - total % (channels * bitDepth)
                        stream.write(decodeData, 0, delta.toInt())
                        total += delta
                    }

                    // Moves back to offset 0 so that a second header overwrites the first 44
                    // bytes; when total matches the estimate, the first header stays.
                    stream.seek(0)
                    if (total != dataSize) {
                        val bitDepthSize: Long = 44
                        val riffSize = total + bitDepthSize - 8
                        result = writeWaveFileHeader(stream, total, riffSize, sampleRate, channels, bitDepth * 8, (channels * sampleRate * bitDepth))
                    }
                }
            } catch (e: Exception) {
                // Any exception, including ones from decoding or seeking, turns into false; the
                // output file is kept.
                result = false
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToWav")
                SDKLog.error(TAG, "decodeAudioToWav write failed, srcFilePath = $srcFilePath, e = $e")
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToWav")
                    SDKLog.error(TAG, "decodeAudioToWav close failed, srcFilePath = $srcFilePath, e = $e")
                }
            }

            // The file stream has already been closed in finally before the decoder is released.
            nativeDecoder.release()
        } else {
            result =  false
            nativeDecoder.release()
            SDKLog.error(TAG, "decodeAudioToPCM failed, filePath = $srcFilePath, ret = $ret")
        }
        return result
    }

    /**
     * Write a WAVE file header
     * @param out The file output stream
     * @param dataSize The data length
     * @param totalSize The total wave size
     * @param longSampleRate The sample rate
     * @param channels The channels
     * @param bytePerSample The bit of per sampling
     * @param byteRate The byte rate
     */
    fun writeWaveFileHeader(out: RandomAccessFile, dataSize: Long, totalSize: Long, longSampleRate: Long,
                            channels: Int, bytePerSample: Int, byteRate: Long): Boolean {
        // Builds the 44-byte PCM header with every multi-byte field little-endian: the RIFF tag
        // and size, WAVE, a 16-byte fmt chunk (format 1, channels, sample rate, byte rate, block
        // align, bits per sample), then the data tag and size. Sizes and rates keep only their low
        // 32 bits through the masks. Channels, block align and bits per sample keep only their low
        // byte, and each is followed by a zero high byte.
        val header = byteArrayOf('R'.toByte(), // RIFF
                'I'.toByte(), 'F'.toByte(), 'F'.toByte(), (totalSize and 0xff).toByte(), // total size
                (totalSize shr 8 and 0xff).toByte(), (totalSize shr 16 and 0xff).toByte(), (totalSize shr 24 and 0xff).toByte(), 'W'.toByte(), // WAVE
                'A'.toByte(), 'V'.toByte(), 'E'.toByte(), 'f'.toByte(), // 'fmt ' chunk
                'm'.toByte(), 't'.toByte(), ' '.toByte(), 16, /* 4 bytes: size of 'fmt ' chunk */
                0, 0, 0, 1,/* format */
                0, channels.toByte(), // channels count
                0, (longSampleRate and 0xff).toByte(), (longSampleRate shr 8 and 0xff).toByte(), (longSampleRate shr 16 and 0xff).toByte(), (longSampleRate shr 24 and 0xff).toByte(), (byteRate and 0xff).toByte(), (byteRate shr 8 and 0xff).toByte(), (byteRate shr 16 and 0xff).toByte(), (byteRate shr 24 and 0xff).toByte(), (channels * bytePerSample / 8).toByte(), /* block align */
                0, bytePerSample.toByte(), /* bits per sample */
                0, 'd'.toByte(), 'a'.toByte(), 't'.toByte(), 'a'.toByte(), (dataSize and 0xff).toByte(), // data size
                (dataSize shr 8 and 0xff).toByte(), (dataSize shr 16 and 0xff).toByte(), (dataSize shr 24 and 0xff).toByte()
        )
        var result = true
        try {
            // Writes at the stream's current position, which decodeAudioToWav sets to 0; only an
            // IOException here makes the result false.
            out.write(header, 0, 44)
        } catch (e: IOException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "writeWaveFileHeader")
            result = false
        }

        return result
    }
}
