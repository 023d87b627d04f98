/*
 * Builds Loaders that get a streaming request from an Observable through SimpleUriLoader, download
 * it over HTTP and write the bytes into one buffer file. Each loader runs on the main looper, and
 * each request it handles gets a new HttpDataSource and a FileDataSink on that same file.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components

import android.os.Looper
import com.tencent.qqmusic.mediaplayer.network.DefaultHttpClient
import com.tencent.qqmusic.mediaplayer.sink.DataSink
import com.tencent.qqmusic.mediaplayer.sink.FileDataSink
import com.tencent.qqmusic.mediaplayer.upstream.DefaultLoader
import com.tencent.qqmusic.mediaplayer.upstream.HttpDataSource
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.mediaplayer.upstream.Loader
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest
import io.reactivex.Observable
import java.io.File

class SimpleLoaderFactory(private val bufferFile: File,
                          private val uriObservable: Observable<StreamingRequest>) : Loader.Factory {

    override fun create(listener: Loader.Listener): Loader {
        // If the buffer file already holds data, the listener is told that bytes 0 through
        // length-1 are present before loading; a 500-byte file reports 0..499, while an empty or
        // missing file reports nothing.
        if (bufferFile.length() > 0) {
            listener.onProgress(0, bufferFile.length() - 1)
        }

        return object : DefaultLoader(Looper.getMainLooper(), SimpleUriLoader(uriObservable), listener) {
            override fun createDataSource(streamingRequest: StreamingRequest): IDataSource {
                return HttpDataSource(streamingRequest.uri, streamingRequest.headers, DefaultHttpClient())
            }

            override fun createDataSink(streamingRequest: StreamingRequest): DataSink {
                return FileDataSink(bufferFile.absolutePath)
            }
        }
    }
}
