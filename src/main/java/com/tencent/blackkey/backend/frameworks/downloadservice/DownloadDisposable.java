/*
 * Lets an Rx subscriber cancel the download its DownloadEmitter started: disposing sets the
 * emitter's index to -1, which is also what isDisposed tests.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import io.reactivex.disposables.Disposable;

final class DownloadDisposable implements Disposable {
    final DownloadEmitter emitter;

    DownloadDisposable(DownloadEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void dispose() {
        // Read before being overwritten, so the service still receives the real index to cancel.
        int index = this.emitter.index;
        this.emitter.index = -1;
        this.emitter.owner.cancelDownload(index);
    }

    @Override
    public final boolean isDisposed() {
        return this.emitter.index == -1;
    }
}
