/*
 * Stores an eKey for a file path with AudioStreamEKeyManager.setFileEKey and reads it back through
 * getFileEKey for the same path and type. The first test uses a real 100-byte cache file and a
 * song; the second stores a key with a null song for a path with no file.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioStreamEKeyManagerTest {

    /** A song saved to the cache with its eKey: the eKey is found again, and only the tail written is cut off. */
    @Test
    fun cachedSongKeepsItsEKeyAndAudio() {
        val notification = QQMusicConfigNew.isNotificationEnabled
        // Put back in finally, even when an assertion fails.
        QQMusicConfigNew.isNotificationEnabled = false
        try {
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "12.mflac0")
            file.writeBytes(ByteArray(100))
            val song = SongInfomation(12L).apply { setSongMediaMid("M12") }
            AudioStreamEKeyManager.setFileEKey(song, file.path, AudioStreamEKeyManager.FileType.TYPE_OTHER, "abc", 128)
            assertEquals("abc", AudioStreamEKeyManager.getFileEKey(file.path, AudioStreamEKeyManager.FileType.TYPE_OTHER))
            // The file held 100 bytes before the save, so a file left at 160 bytes must report a
            // tag length of 60.
            assertEquals(file.length() - 100, AudioStreamEKeyManager.getTagLength(file.path).toLong())
        } finally {
            QQMusicConfigNew.isNotificationEnabled = notification
        }
    }

    /** An eKey stored for a first-piece file is found again. */
    @Test
    fun firstPieceKeepsItsEKey() {
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "7.mflac0").path
        AudioStreamEKeyManager.setFileEKey(null, path, AudioStreamEKeyManager.FileType.TYPE_FIRST_PIECE, "abc")
        assertEquals("abc", AudioStreamEKeyManager.getFileEKey(path, AudioStreamEKeyManager.FileType.TYPE_FIRST_PIECE))
    }
}
