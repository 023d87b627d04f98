/*
 * Builds server answers carrying four image URLs and checks which one the HD album, small album
 * and mini singer image formatters pick. Empty strings fall through to the later URLs, and null
 * comes back when none fits.
 */
package com.tencent.qqmusicwatch.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.SongType;
import com.tencent.qqmusicwatch.network.response.ResponseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumImageUrlFormatterTest {

    private static ResponseWrapper answer(String primary, String secondary, String tertiary, String fallback) {
        Parcel urls = Parcel.obtain();
        urls.writeInt(1);
        urls.writeString(primary);
        urls.writeString(secondary);
        urls.writeString(tertiary);
        urls.writeString(fallback);
        // Rewound so the CREATOR reads the int and four strings from the start, in the order
        // written.
        urls.setDataPosition(0);
        Parcel p = Parcel.obtain();
        // The data is wrapped once more as a parcelable so ResponseWrapper's CREATOR builds the
        // whole answer.
        p.writeParcelable(ResponseWrapper.ResponseData.CREATOR.createFromParcel(urls), 0);
        p.setDataPosition(0);
        return ResponseWrapper.CREATOR.createFromParcel(p);
    }

    private final SongInfo song = new SongInfo(7L, SongType.NORMAL);

    @Test
    public void hdAlbumPrefersPrimaryThenFallsThroughToTheSingerUrls() {
        assertEquals("p", AlbumImageUrlFormatter.resolveHdAlbumOptions(song, answer("p", "s", "t", "f")).url);
        assertEquals("s", AlbumImageUrlFormatter.resolveHdAlbumOptions(song, answer("", "s", "t", "f")).url);
        assertEquals("f", AlbumImageUrlFormatter.resolveHdAlbumOptions(song, answer("", "", "", "f")).url);
        assertNull(AlbumImageUrlFormatter.resolveHdAlbumOptions(song, answer("", "", "", "")));
    }

    @Test
    public void smallAlbumSkipsPrimaryAndTertiary() {
        assertEquals("f", AlbumImageUrlFormatter.resolveAlbumOptions(song, answer("p", "", "t", "f")).url);
        // With the last URL empty the mini singer image is null although the first three are set.
        assertNull(SingerImageUrlFormatter.buildMiniSingerImage(song, answer("p", "s", "t", "")));
    }
}
