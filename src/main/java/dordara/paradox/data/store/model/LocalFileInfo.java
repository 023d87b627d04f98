package dordara.paradox.data.store.model;

import android.arch.persistence.room.ColumnInfo;

import java.io.File;

/**
 * A song's file on the device and the quality it was stored at; embedded in the song rows.
 */
public final class LocalFileInfo {

    @ColumnInfo(name = "localPath")
    public String localPath;

    @ColumnInfo(name = "localQuality")
    public int localQuality;

    public LocalFileInfo(String localPath, int localQuality) {
        this.localPath = localPath;
        this.localQuality = localQuality;
    }

    /** The last part of the path, or "" without a path. */
    public String getFileName() {
        return localPath == null ? "" : new File(localPath).getName();
    }
}
