/*
 * Builds what a player reads from: an IDataSource that is never null, and a native source that may
 * be null.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IDataSourceFactory {
    @NonNull
    IDataSource createDataSource() throws DataSourceException;

    @Nullable
    INativeDataSource getNativeDataSource() throws DataSourceException;
}
