package com.tencent.qqmusic.qzdownloader;

import android.os.Bundle;

/** A DownloadServiceListener that also receives the count of bytes read so far with each data block. */
public abstract class DownloadServiceExtendsListener extends DownloadServiceListener {
    public abstract void onDownloadDataExtended(Bundle bundle, byte[] data, int length, long readBytes);
}
