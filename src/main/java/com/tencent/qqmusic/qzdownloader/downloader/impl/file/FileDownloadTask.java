/*
 * Describes a file download whose bytes go to a temp file in a storage directory. The constructor
 * fixes that file, and the url resolver and resumable flag are set on the task afterwards.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl.file;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.downloader.UrlResolver;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadTask;
import com.tencent.qqmusic.qzdownloader.module.storage.core.Storage;

import java.io.File;

/** A file download into the storage under a temp name. */
public class FileDownloadTask implements DownloadTask {
    public final Context context;
    public final File tempFile;
    public final boolean deleteOnFinish;
    /**
     * Starts false and stays so until a caller sets it.
     */
    public boolean resumable;
    public UrlResolver urlResolver;

    public FileDownloadTask(Context context, String tempName, Storage storage, boolean deleteOnFinish) {
        this.context = context;
        // The temp file sits directly in storage.dir under tempName as given, so two tasks built
        // with the same name point at one file.
        this.tempFile = new File(storage.dir, tempName);
        this.deleteOnFinish = deleteOnFinish;
    }

    @Override
    public void setUrlResolver(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
    }
}
