/*
 * Bridges one file download on the default downloader into an RxJava Observable. call starts the
 * download and maps success to onNext followed by onCompleted, while failure and cancellation both
 * become onError. Download progress is ignored.
 */
package com.tencent.qqmusicsdk.network;

import com.tencent.qqmusic.common.download.DownloadTaskException;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;

import java.util.concurrent.CancellationException;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

class RxDownloadOnSubscribe implements Observable.OnSubscribe<DownloadResult> {

    public final String url;
    public final String localPath;
    /**
     * Id from the downloader, or -1 before call runs or when the download did not start;
     * RxDownloadUnsubscribe reads it to cancel.
     */
    public int taskId;

    public RxDownloadOnSubscribe(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
        taskId = -1;
    }

    public static int getTaskId(RxDownloadOnSubscribe onSubscribe) {
        return onSubscribe.taskId;
    }

    @Override
    public void call(final Subscriber<? super DownloadResult> subscriber) {
        int id = DownloadService.getDefault().download(
                url,
                localPath,
                new Downloader.DownloadListener() {
                    @Override
                    public void onDownloadSucceed(String url, DownloadResult result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onDownloadFailed(String url, DownloadResult result) {
                        // The downloader's fail reason becomes the exception's code.
                        subscriber.onError(new DownloadTaskException(result.getStatus().getFailReason()));
                    }

                    @Override
                    public void onDownloadProgress(String url, long offset, long total, long speed) {
                    }

                    @Override
                    public void onDownloadCanceled(String url) {
                        subscriber.onError(new CancellationException(url));
                    }
                });
        // An id of -1 means the downloader took no task, so the subscriber gets a
        // DownloadTaskException with code 6 and taskId stays -1.
        if (id == -1) {
            subscriber.onError(new DownloadTaskException(6));
        } else {
            taskId = id;
        }
        // Unsubscribing later cancels by the taskId stored above.
        subscriber.add(Subscriptions.create(new RxDownloadUnsubscribe(this)));
    }
}
