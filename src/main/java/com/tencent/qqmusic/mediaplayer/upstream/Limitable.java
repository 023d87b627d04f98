/*
 * Package-private hook through which QMDataSource.setLoaderLimit passes a limit to loaders
 * implementing it.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

interface Limitable {
    void setLimit(long limit);
}
