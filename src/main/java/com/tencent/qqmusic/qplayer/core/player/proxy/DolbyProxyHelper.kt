/*
 * Wraps DolbyUtil for enabling and support checks, and inspects audio content for Dolby tracks.
 * isDolbyFileFormat picks a FileStreamDataSource variant by file extension, opens it and hands it
 * to isDolbyFormat. isDolbyFormat adapts that IDataSource to a MediaDataSource so that
 * MediaExtractor can list the track MIME types. The eac3 flag selects whether E-AC-3 JOC or AC-4
 * tracks count as Dolby, and both checks report false on a handled error rather than throwing.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.annotation.TargetApi
import android.media.MediaDataSource
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import com.tencent.config.FileConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource
import java.io.File

object DolbyProxyHelper
{
    const val TAG = "DolbyProxyHelper"

    @JvmStatic
    fun setDolbyEnabled(enabled: Boolean)
    {
        DolbyUtil.init(enabled, false)
    }

    fun isDolbySupported(): Boolean
    {
        return DolbyUtil.isDolbySupported()
    }

    // Needs API 23 for MediaExtractor.setDataSource(MediaDataSource); the extractor is released in
    // finally on every path, including the early return inside the loop.
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.M)
    fun isDolbyFormat(source: IDataSource?, eac3: Boolean): Boolean
    {
        var nm = false
        val extractor = MediaExtractor()
        try
        {
            // Each extractor read is forwarded to source at the same position and length, so the
            // extractor sees the source's full byte range as reported by its size.
            extractor.setDataSource(
                    object : MediaDataSource()
                    {
                        public override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int
                        {
                            return source!!.readAt(position, buffer, offset, size)
                        }

                        override fun getSize(): Long
                        {
                            return source!!.size
                        }

                        override fun close()
                        {
                            // The wrapped source is closed by the caller.
                        }
                    })

            val trackCount = extractor.trackCount
            var i = 0
            while (i < trackCount)
            {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                // Matching uses contains, so any MIME containing the substring counts. For
                // example, with eac3 true and tracks audio/mp4a-latm then audio/eac3-joc, the
                // method returns true at index 1; with eac3 false, only an audio/ac4 track can set
                // the result.
                if (eac3)
                {
                    if (mime != null && mime.contains("audio/eac3-joc"))
                    {
                        MLog.logMessage("DolbyUtil", "[isDolbyFormat] eac3 support: $mime")
                        // Returning here still runs the finally block, so the extractor is
                        // released.
                        return true
                    }
                }
                else
                {
                    if (mime != null && mime.contains("audio/ac4"))
                    {
                        MLog.logMessage("DolbyUtil", "[isDolbyFormat] ac4 support: $mime")
                        nm = true
                        break
                    }
                }
                i++
            }
            return nm
        }
        catch (e: Exception)
        {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            MLog.logThrowable("", e)
            return nm
        }
        finally
        {
            extractor.release()
        }
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.M)
    fun isDolbyFileFormat(path: String?, eac3: Boolean): Boolean
    {
        // A null path is reported as not Dolby without opening anything.
        if (null == path)
        {
            return false
        }
        var isDolby = false
        val isQmc = FileConfig.isQmcExtension(path)
        val isMgg = FileConfig.isMggOrMflac(path)
        val source: FileStreamDataSource
        // The qmc test comes first, so a path matching both checks gets EncryptStreamDataSource; a
        // path matching neither is read as a plain file.
        if (isQmc)
        {
            source = EncryptStreamDataSource(File(path))
        }
        else if (isMgg)
        {
            source = EKeyEncryptStreamDataSource(File(path))
        }
        else
        {
            source = FileStreamDataSource(File(path))
        }
        try
        {
            // open must come before isDolbyFormat, which reads through source via readAt and size.
            source.open()
            isDolby = isDolbyFormat(source, eac3)
        }
        catch (e: Throwable)
        {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            MLog.logError(TAG, "[isDolbyFormat] ex", e)
        }
        finally
        {
            // Close errors are logged and swallowed, so they cannot replace the result or an
            // earlier exception.
            try
            {
                source.close()
            }
            catch (e: Throwable)
            {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            }

        }
        return isDolby
    }
}
