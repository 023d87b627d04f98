package com.tencent.blackkey.backend.frameworks.downloadservice;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadJob;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader;

import io.reactivex.SingleEmitter;

/**
 * Passes a finished job to the emitter and turns a failure into a DownloadTaskException carrying
 * the job's fail reason. Progress updates are dropped.
 */
final class DownloadEmitterListener extends Downloader.Listener {
    final DownloadEmitter owner;

    final SingleEmitter emitter;

    DownloadEmitterListener(DownloadEmitter owner, SingleEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public final void onDownloadSucceed(DownloadJob downloadJob) {
        this.emitter.onSuccess(downloadJob);
    }

    @Override
    public final void onDownloadFailed(String url, DownloadJob downloadJob) {
        this.emitter.onError(new DownloadTaskException(downloadJob.status.getFailReason()));
    }

    @Override
    public final void onDownloadCanceled() {
        this.emitter.onError((Throwable) null);
    }

    @Override
    public final void onDownloadProgress(long current, long total, long writeSize) {
    }
}
