/*
 * Adapts DownloadService.enqueueDownload to an Rx Single. Subscribing enqueues the URL with a
 * listener that completes the Single, stores the returned index, and installs a DownloadDisposable
 * so disposal cancels the task. An index of -1 means not enqueued or already disposed.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class DownloadEmitter implements SingleOnSubscribe<DownloadResult> {
    final DownloadService owner;

    final String downloadUrl;

    final String versionKey;

    int index;

    DownloadEmitter(DownloadService service, String url, String path) {
        this.owner = service;
        this.downloadUrl = url;
        this.versionKey = path;
        this.index = -1;
    }

    @Override
    public final void subscribe(SingleEmitter<DownloadResult> akVar) {
        int enqueueDownload = this.owner.enqueueDownload(this.downloadUrl, this.versionKey, new DownloadEmitterListener(this, akVar));
        // A refused enqueue fails the Single with code 6, yet the disposable is still attached.
        if (enqueueDownload == -1) {
            akVar.onError(new DownloadTaskException(6));
        } else {
            this.index = enqueueDownload;
        }
        akVar.setDisposable(new DownloadDisposable(this));
    }
}
