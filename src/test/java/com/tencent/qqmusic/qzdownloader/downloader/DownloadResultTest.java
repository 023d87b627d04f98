/*
 * Checks that a download result survives a Parcel round trip. Two results, one marked succeeded
 * with a status of 206 and one with fail reason 5, are written back to back into one Parcel and
 * then read out in the same order. The second result's URL reads back correctly only if the first
 * read consumed exactly what its write produced.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadResultTest {
    @Test
    public void parcelKeepsSuccessFailReasonAndHttpStatus() {
        DownloadResult result = new DownloadResult("https://example.com/a.mp3");
        result.getStatus().setSucceed();
        result.getStatus().httpStatus = 206;
        DownloadResult failed = new DownloadResult("https://example.com/b.mp3");
        failed.getStatus().setFailReason(5);
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        failed.writeToParcel(parcel, 0);
        // The writes leave the position at the end of the data, so it must be rewound to zero
        // before the CREATOR can read.
        parcel.setDataPosition(0);
        DownloadResult back = DownloadResult.CREATOR.createFromParcel(parcel);
        DownloadResult failedBack = DownloadResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(back.getStatus().isSuccess());
        assertEquals(206, back.getStatus().httpStatus);
        assertEquals(5, failedBack.getStatus().getFailReason());
        assertEquals("https://example.com/b.mp3", failedBack.getUrl());
    }
}
