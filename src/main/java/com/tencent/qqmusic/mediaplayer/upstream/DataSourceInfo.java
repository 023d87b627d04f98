package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import java.util.Map;

/** Where a data source reads from: the same address and headers as a {@link StreamingRequest}. */
public class DataSourceInfo extends StreamingRequest {
    public DataSourceInfo(Uri uri, Map<String, String> headers) {
        super(uri, headers);
    }
}
