package dordara.paradox.modules.media.scan;

import dordara.paradox.data.entity.MediaInfo;

/**
 * What a scan asks of its caller as it goes: whether it was cancelled, which directories, files
 * and media to take, and what to hand back for a file once the scan is cancelled.
 */
public interface IScanContext {
    boolean isCancelled();

    boolean shouldEnterDirectory();

    boolean shouldCollect();

    boolean acceptFile();

    boolean acceptDirectory();

    boolean acceptMediaInfo();

    MediaInfo onScanFinished();
}
