package com.tencent.qqmusic.innovation.network.wns;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WnsUrlMapperTest {

    /** A query that holds a slash (an unencoded path or url value) still maps by the cgi name. */
    @Test
    public void slashInTheQueryKeepsTheCgiName() {
        assertEquals("http://u.y.example/cgi-bin/musicu.fcg",
                WnsUrlMapper.toWnsUrl("http://u.y.example/cgi-bin/musicu.fcg?from=a/b"));
    }
}
