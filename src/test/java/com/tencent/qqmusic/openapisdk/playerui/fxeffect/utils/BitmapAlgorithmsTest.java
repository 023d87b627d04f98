package com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapAlgorithmsTest {

    @Test
    public void fadeEdgesRampsWideAndKeepsNarrowBitmaps() {
        // 2064 wide: the fade band is 258 columns, and its inner edge stays nearly opaque.
        Bitmap wide = Bitmap.createBitmap(2064, 1, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        assertTrue(Color.alpha(BitmapAlgorithms.fadeEdges(wide).getPixel(257, 0)) > 250);
        // 10 wide: a one-column band, faded at the edge, the middle left opaque.
        Bitmap narrow = Bitmap.createBitmap(10, 1, Bitmap.Config.ARGB_8888);
        narrow.eraseColor(Color.WHITE);
        Bitmap faded = BitmapAlgorithms.fadeEdges(narrow);
        assertNotNull(faded);
        assertEquals(0, Color.alpha(faded.getPixel(0, 0)));
        assertEquals(255, Color.alpha(faded.getPixel(5, 0)));
    }
}
