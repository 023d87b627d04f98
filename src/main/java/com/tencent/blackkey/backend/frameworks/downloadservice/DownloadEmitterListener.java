/*
 * Forwards downloader events for one DownloadEmitter into its Single: success emits the result,
 * failure emits a DownloadTaskException holding the engine's fail reason, and cancellation emits a
 * CancellationException naming the URL. Progress is ignored.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;

import io.reactivex.SingleEmitter;

import java.util.concurrent.CancellationException;

final class DownloadEmitterListener extends Downloader.DownloadListener {
    final DownloadEmitter owner;

    final SingleEmitter emitter;

    DownloadEmitterListener(DownloadEmitter owner, SingleEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public final void onDownloadSucceed(String url, DownloadResult downloadJob) {
        this.emitter.onSuccess(downloadJob);
    }

    @Override
    public final void onDownloadFailed(String url, DownloadResult downloadJob) {
        this.emitter.onError(new DownloadTaskException(downloadJob.status.getFailReason()));
    }

    @Override
    public final void onDownloadCanceled(String url) {
        // An error signalled after disposal would go to RxJava's global error handler, so a cancel
        // after dispose is dropped here.
        if (!this.emitter.isDisposed()) {
            this.emitter.onError(new CancellationException(url));
        }
    }

    @Override
    public final void onDownloadProgress(String url, long current, long total, long writeSize) {
    }
}
