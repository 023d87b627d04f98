/*
 * When the subscription it was added to is unsubscribed, cancels the owner's download on the
 * default downloader, looked up by the owner's recorded task id.
 */
package com.tencent.qqmusicsdk.network;

import rx.functions.Action0;

class RxDownloadUnsubscribe implements Action0 {

    public final RxDownloadOnSubscribe owner;

    public RxDownloadUnsubscribe(RxDownloadOnSubscribe owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        DownloadService.getDefault().cancelDownloadByIndex(RxDownloadOnSubscribe.getTaskId(owner));
    }
}
