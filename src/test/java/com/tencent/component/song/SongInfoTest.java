/*
 * Checks four behaviours of songs. SongInfo packs ids into keys, and SongInfo objects with the
 * same id and type share one basic record. Filling a Song stamps tryEnd in seconds, and a Song
 * survives a Parcel round trip with or without a local file. The streaming quality switch depends
 * on payStatus as well as on file sizes.
 */
package com.tencent.component.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.tencent.component.song.definition.SongQuality;
import com.tencent.component.song.definition.SongQualitySwitch;
import com.tencent.component.song.definition.SongType;
import com.tencent.component.song.remotesource.entity.SongInfo2;

import dordara.paradox.data.store.model.LocalFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongInfoTest {
    @Test
    public void keyKeepsLocalIdsAndPacksOnlineOnes() {
        assertEquals(77L, SongInfo.computeKey(77L, SongType.LOCAL));
        // An online id moves into the upper 32 bits: 5 << 32 is 21474836480, and adding 4 << 20
        // (4194304) gives 21479030784.
        assertEquals((5L << 32) + (4L << 20), SongInfo.computeKey(5L, SongType.URL));
    }

    @Test
    public void songsWithTheSameIdShareOneCachedSong() {
        SongInfo a = new SongInfo(9001L, SongType.NORMAL);
        SongInfo b = new SongInfo(9001L, SongType.NORMAL);
        assertEquals(a, b);
        a.setTitle("Rain");
        // Both hold the same object, so a title set through a shows through b.
        assertSame(a.getBasic(), b.getBasic());
        assertEquals("Rain", b.getTitle());
    }

    @Test
    public void fillStampsTheCurrentTimeInSeconds() {
        // Bounds are taken in seconds before and after the call, so tryEnd must fall between them.
        long before = System.currentTimeMillis() / 1000;
        Song song = SongInfoWrapper.fillSongInfo(new Song(SongInfo.computeKey(44L, SongType.NORMAL), 44L, SongType.NORMAL), new SongInfo2());
        assertTrue(song.tryEnd >= before && song.tryEnd <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void parcelKeepsTheLocalFileOrItsAbsence() {
        Song song = new Song(SongInfo.computeKey(42L, SongType.NORMAL), 42L, SongType.NORMAL);
        song.name = "Tide";
        song.duration = 245000L;
        song.lastModified = 1234L;
        song.filePath = new LocalFileInfo("/music/tide.flac", 3);
        Song back = roundTrip(song);
        assertEquals("/music/tide.flac", back.filePath.localPath);
        assertEquals(3, back.filePath.localQuality);
        assertEquals(245000L, back.duration);

        song.filePath = null;
        back = roundTrip(song);
        // Fields written after the file path still read back correctly, so the reader stays in
        // step with the writer when the path is absent.
        assertNull(back.filePath);
        assertEquals(245000L, back.duration);
        assertEquals(1234L, back.lastModified);
    }

    @Test
    public void streamingSwitchNeedsBothTheFileAndTheRight() {
        Song song = new Song(SongInfo.computeKey(43L, SongType.NORMAL), 43L, SongType.NORMAL);
        song.getFile().size96aac = 1000;
        song.getFile().sizeFlac = 9000;
        // Payment bits 2 and 4 (6) without bit 1 give no streaming quality, even though both file
        // sizes are set.
        song.payStatus = 2 | 4;
        SongInfo info = new SongInfo(song);
        assertEquals(0, SongQualitySwitch.createStreamingSwitch(info));
        song.payStatus = 1 | 2 | 4;
        // With bit 1 added (7), only the NORMAL bit is set, even though a FLAC size is present.
        assertEquals(1 << SongQuality.NORMAL.getValue(), SongQualitySwitch.createStreamingSwitch(info));
    }

    private static Song roundTrip(Song song) {
        Parcel parcel = Parcel.obtain();
        song.writeToParcel(parcel, 0);
        // Reading must start from position 0, where writing began.
        parcel.setDataPosition(0);
        Song back = Song.CREATOR.INSTANCE.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }
}
