/*
 * Builds the data sources used to read one local audio file, choosing the kind of source from the
 * crypto type that SongCryptoBusiness reports for the path. Both methods look up that type again
 * on each call, so the choice follows the file's state at the time of the call. For crypto types 3
 * and 4, no native source is offered and a Java decrypting stream source is returned instead. For
 * every other type, a native file handle is opened, or a plain FileDataSource is created.
 */
package com.tencent.qqmusic.common.id3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DefaultNativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.NativeDataSourceFactory;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.playermanager.SongCryptoBusiness;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;

import java.io.File;

public class FileDataSourceFactory implements IDataSourceFactory {
    public final String TAG = "FileDataSourceFactory";

    /**
     * The path is fixed at construction and reused by every source this factory creates.
     */
    public final String filePath;

    public FileDataSourceFactory(String path) {
        filePath = path;
    }

    @Nullable
    @Override
    public INativeDataSource getNativeDataSource() throws DataSourceException {
        int cryptoType = SongCryptoBusiness.getCryptoTypeForPath(filePath);
        // 加密文件（4: Ekey, 3: 加密文件）不提供 native 数据源
        if (cryptoType == 4
                || cryptoType == 3) {
            return null;
        }
        final long nativePointer;
        // Any Throwable from the native call, including an Error, is logged and rethrown as a
        // DataSourceException with code -2 and the original cause.
        try {
            nativePointer = NativeDataSourceFactory.localFile(filePath, 0);
        } catch (Throwable tr) {
            MethodCallLogger.logException(tr, "com/tencent/qqmusic/common/id3/FileDataSourceFactory",
                    "createNativeDataSource");
            throw new DataSourceException(-2,
                    "failed to create native file data source!", tr);
        }
        // A zero pointer means no native handle was created, so the method fails with code -4
        // rather than wrapping an invalid address.
        if (nativePointer == 0L) {
            throw new DataSourceException(-4, "got NULL pointer!", null);
        }
        return new DefaultNativeDataSource(nativePointer, AudioFormat.AudioType.UNSUPPORT);
    }

    @NonNull
    @Override
    public IDataSource createDataSource() {
        int cryptoType = SongCryptoBusiness.getCryptoTypeForPath(filePath);
        if (cryptoType == 4) { // 如果是Ekey加密文件
            MLog.i(TAG, "FileDataSourceFactory create EKeyEncryptStreamDataSource");
            return new EKeyEncryptStreamDataSource(new File(filePath));
        }
        if (cryptoType == 3) {
            MLog.i(TAG, "FileDataSourceFactory create EncryptStreamDataSource");
            return new EncryptStreamDataSource(new File(filePath));
        } else {
            MLog.i(TAG, "FileDataSourceFactory create FileDataSource");
            return new FileDataSource(filePath);
        }
    }
}
