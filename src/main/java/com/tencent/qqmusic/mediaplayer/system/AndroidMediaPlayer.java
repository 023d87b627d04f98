/*
 * Adapts android.media.MediaPlayer to the BaseMediaPlayer interface and keeps its own integer
 * state, which the guarded calls check against a shared table of allowed states before they touch
 * the native player. A source reaches the native player in one of three ways: a direct
 * setDataSource overload, an IDataSource from a factory that the prepare runnables wrap in a
 * MediaDataSource, or a UriLoader that resolves a streaming request first. The listeners
 * registered in setPlayerListenerCallback drive the later state changes and forward events to the
 * callback, and every transition also passes through transferStateTo. In offload mode, hidden
 * MediaPlayer methods are reached by reflection to set loudness and container format, read the
 * remaining buffer time and audio details, and request native read control. When native read
 * control is not available, readAt blocks on a lock and condition that seekTo and release signal.
 */
package com.tencent.qqmusic.mediaplayer.system;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audioplaylist.TrackInfo;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPService;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;
import com.tencent.qqmusic.mediaplayer.upstream.UriLoader;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every state change goes through transferStateTo, which stores the number and reports it to
 * listenerCallback, so listener code sees each transition.
 */
public class AndroidMediaPlayer extends BaseMediaPlayer {

    public static final String TAG = "AndroidMediaPlayer";
    /**
     * Bundle keys read by setOffloadModeConfig. When a key is missing from the Bundle, the
     * matching field is set to the default given there, not kept at its current value.
     */
    public static final String OFFLOAD_MODE_KEY = "KEY_OFFLOAD_MODE_ENABLED";
    public static final String MIN_BUFFER_TIME_KEY = "KEY_MIN_BUFFER_TIME";
    public static final String MAX_BUFFER_TIME_KEY = "KEY_MAX_BUFFER_TIME";
    public static final String OFFLOAD_OUTPUT_LEVEL_KEY = "KEY_OFFLOAD_OUTPUT_LEVEL";
    public static final String OFFLOAD_AUDIO_TYPE_KEY = "KEY_OFFLOAD_AUDIO_TYPE";
    /**
     * Parameter codes for the hidden MediaPlayer calls reached by reflection. SET_LOUDNESS_PARAM
     * and SET_FORMAT_PARAM are passed as the setParameter key. GET_REMAIN_BUFFER_TIME,
     * GET_AUDIO_INFO, GET_READ_CONTROL_SUPPORT and SET_AUTO_READ_CONTROL are written into the
     * invoke request right after the interface token.
     */
    public static final int SET_LOUDNESS_PARAM = 3002;
    public static final int SET_FORMAT_PARAM = 3001;
    public static final int PARAM_COMMAND_3003 = 3003;
    public static final int GET_REMAIN_BUFFER_TIME = 3004;
    public static final int GET_AUDIO_INFO = 3005;
    public static final int GET_READ_CONTROL_SUPPORT = 3006;
    public static final int SET_AUTO_READ_CONTROL = 3007;

    /**
     * Container format strings sent with SET_FORMAT_PARAM by applyOffloadParameters. The one sent
     * depends on audioType, and no format is sent for any other audio type.
     */
    public static final String FORMAT_MP3_CONTAINER = "application/offload/speedup/container-mp3";
    public static final String FORMAT_OGG_CONTAINER = "application/offload/speedup/container-ogg";
    public static final String FORMAT_FLAC_CONTAINER = "application/offload/speedup/container-flac";

    /**
     * Compared with the MIME string at the start of the GET_AUDIO_INFO reply to choose the
     * AudioType of the parsed information. Any other MIME leaves the type at UNSUPPORT.
     */
    public static final String MIME_MPEG = "audio/mpeg";
    public static final String MIME_VORBIS = "audio/vorbis";
    public static final String MIME_FLAC = "audio/flac";

    /**
     * Shared by all instances. Each construction takes the next value, so the first player gets
     * instanceId 1, and formatLogMessage puts that id in front of every log line.
     */
    public static final AtomicInteger INSTANCE_COUNTER = new AtomicInteger(0);


    public Context context; // not null when use uri loader to set data source
    public UriLoader uriLoader; // not null when use uri loader to set data source
    /**
     * Cached in onPrepared from the native player and returned by getDuration. It is 0 until then,
     * and reset and release set it back to 0.
     */
    public int duration = 0;
    /**
     * Set only by setDataSource(IDataSourceFactory). When it is non-null, the prepare runnables
     * open it and feed it to the native player through a MediaDataSource.
     */
    public IDataSource dataSource = null;
    /**
     * Offload settings from setOffloadModeConfig. They are read when a prepare runnable runs, so
     * they must be set before prepare or prepareAsync to take effect. Read control is only
     * considered when 0 < minBufferTime < maxBufferTime.
     */
    public boolean offloadMode = false;
    public int minBufferTime = 0;
    public int maxBufferTime = 0;
    /**
     * Becomes true when checkReadControl finds native read control unsupported or cannot set it.
     * Together with prepared, it switches on the Java-side throttle in readAt. Reset clears it.
     */
    public boolean readControlFailed = false;
    /**
     * Set in onPrepared and cleared by reset, so readAt never throttles before the first prepare
     * has completed.
     */
    public boolean prepared = false;
    /**
     * Readers blocked in readAt wait on condition while holding lock. seekTo and release call
     * signalAll so those readers check again without waiting out the 1000 ms timeout.
     */
    public ReentrantLock lock = new ReentrantLock();
    public Condition condition = lock.newCondition();
    /**
     * A value of 1.0 means no loudness parameter is sent. applyOffloadParameters sends the level
     * only when it differs from 1.0 by more than 0.000001.
     */
    public float offloadOutputLevel = 1.0F;
    public int audioType = AudioFormat.AudioType.UNSUPPORT.getValue();
    /**
     * Scratch array for the ByteBuffer read method of the MediaDataSource. It is replaced by an
     * array of offset + size bytes when too small, then reused by later calls on this player.
     */
    public byte[] readBuffer = null;
    /**
     * Set by stop and release; cleared by prepare, prepareAsync and reset. While it is set,
     * onPrepared is ignored, the executor prepare path skips the native prepare, and throttled
     * readers stop waiting.
     */
    public boolean released = false;
    /**
     * Filled by parseAudioInformation in offload mode only, so it stays null otherwise. A failed
     * parse keeps the previous value.
     */
    public AudioInformation audioInformation = null;
    public final int instanceId = INSTANCE_COUNTER.addAndGet(1);
    public
    @NonNull
    final PlayerListenerCallback listenerCallback;
    @NonNull
    public QMThreadExecutor executor;
    public MediaPlayer mediaPlayer;
    /**
     * Current state number, changed only through transferStateTo. StateForFunCheck maps each
     * guarded method name to the set of these numbers in which the method may run.
     */
    public int state;

    // StateForFunCheck implements used for check if the method is allowed to be used in a certain state
    public static class StateForFunCheck {
        /**
         * Static, so all players share it. It maps a method name to a bitmask in which bit n is
         * set when state n is allowed. Registering the same name again replaces the earlier mask.
         */
        public static Map<String, Integer> sStateCheck = new HashMap<>();

        /**
         * Registers the rule as a side effect, and initStateTable discards the object itself. For
         * states {4, 5, 7, 3} the mask is 16 + 32 + 128 + 8 = 184.
         */
        public StateForFunCheck(String name, int[] states) {
            int allState = 0;
            for (int i = 0; i < states.length; ++i) {
                allState |= (1 << states[i]);
            }
            sStateCheck.put(name, allState);
        }

        // 如果函数name在state的状态中允许使用则返回true，否则返回false
        public static boolean isActionAllowed(String name, int state, AndroidMediaPlayer player) {
            // A name with no entry is always refused. For pause with mask 184, state 3 gives 184 &
            // 8 = 8, so the call is allowed. State 6 gives 184 & 64 = 0, so it is refused.
            return sStateCheck.get(name) != null && (sStateCheck.get(name) & (1 << state)) != 0;
        }

        // 初始化检查接口表
        public static void initStateTable() {
            // 只需要初始化一次
            if (sStateCheck.size() == 0) {
                // The table is filled only while it is empty, so every later player reuses these
                // rules. No entry allows state 8, so after release every guarded call is refused.
                // In state 2, which both prepare methods set, only start and reset pass.
                new StateForFunCheck("getCurrentPosition",
                        new int[]{3, 4, 5, 6, 7});
                new StateForFunCheck("getDuration",
                        new int[]{3, 4, 5, 6, 7});
                new StateForFunCheck("pause",
                        new int[]{4, 5, 7, 3});
                new StateForFunCheck("start",
                        new int[]{2, 3, 4, 5, 7});
                new StateForFunCheck("stop",
                        new int[]{3, 4, 5, 6, 7});
                new StateForFunCheck("seekTo",
                        new int[]{3, 4, 5, 7});
                new StateForFunCheck("reset",
                        new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9});
                new StateForFunCheck("prepare",
                        new int[]{1, 6});
                new StateForFunCheck("prepareAsync",
                        new int[]{1, 6});
                new StateForFunCheck("isPlaying",
                        new int[]{0, 1, 3, 4, 5, 6, 7});
                new StateForFunCheck("setDataSource",
                        new int[]{0});
                new StateForFunCheck("setAudioSessionId",
                        new int[]{0});
                new StateForFunCheck("setAudioStreamType",
                        new int[]{0, 1, 3, 4, 5, 6, 7});
                new StateForFunCheck("setUsageAndContentType",
                        new int[]{0, 1, 3, 4, 5, 6, 7});
                new StateForFunCheck("setVolume",
                        new int[]{0, 1, 3, 4, 5, 6, 7});
                new StateForFunCheck("attachAuxEffect",
                        new int[]{1, 3, 4, 5, 6, 7});
                new StateForFunCheck("getVideoHeight",
                        new int[]{0, 1, 3, 4, 5, 6, 7});
                new StateForFunCheck("getVideoWidth",
                        new int[]{0, 1, 3, 4, 5, 6, 7});
                new StateForFunCheck("setLooping",
                        new int[]{0, 1, 3, 4, 5, 6, 7});
                new StateForFunCheck("setVideoScalingMode",
                        new int[]{1, 3, 4, 5, 6, 7});
                new StateForFunCheck("getTrackInfo",
                        new int[]{3, 4, 5, 6, 7});
                new StateForFunCheck("addTimedTextSource",
                        new int[]{3, 4, 5, 6, 7});
                new StateForFunCheck("selectTrack",
                        new int[]{3, 4, 5, 6, 7});
                new StateForFunCheck("deselectTrack",
                        new int[]{3, 4, 5, 6, 7});
            }
        }
    }

    public AndroidMediaPlayer(@NonNull PlayerListenerCallback callback, @NonNull QMThreadExecutor executor) {
        this.listenerCallback = callback;
        this.executor = executor;
        // The MediaPlayer has to exist before setPlayerListenerCallback registers its listeners on it.
        mediaPlayer = new MediaPlayer();
        // setPlayerListenerCallback registers nothing when callback is null.
        setPlayerListenerCallback(callback);
        // State 0 is the only state in which setDataSource passes the table check.
        state = 0;
        // Fills the shared table on the first construction. Later calls find it non-empty and
        // return without changes.
        StateForFunCheck.initStateTable();
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Logger.info(TAG, formatLogMessage("setDataSource(FileDescriptor fd)"));
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setDataSource", state, this)) {
            Logger.error(TAG, formatLogMessage("setDataSource fd, check state failed"));
            throw new IllegalStateException("setDataSource fd, check state failed, cur state = " + state);
        }
        // As in the other direct overloads, the native call runs first and state 1 is set only
        // when it returns, so an exception leaves the state at 0.
        mediaPlayer.setDataSource(fd);
        Logger.info(TAG, formatLogMessage("setDataSource(FileDescriptor fd success)"));
        transferStateTo(1);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setDataSource", state, this)) {
            Logger.error(TAG, formatLogMessage("setDataSource fd length, check state failed"));
            throw new IllegalStateException("setDataSource fd length, check state failed, cur state = " + state);
        }
        // In this overload, state 1 is set before the native call, so the state stays 1 even if
        // setDataSource throws.
        transferStateTo(1);
        mediaPlayer.setDataSource(fd, offset, length);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Logger.info(TAG, formatLogMessage("setDataSource(String path)"));
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setDataSource", state, this)) {
            Logger.error(TAG, formatLogMessage("setDataSource path, check state failed"));
            throw new IllegalStateException("setDataSource path, check state failed, cur state = " + state);
        }
        mediaPlayer.setDataSource(path);
        Logger.info(TAG, formatLogMessage("setDataSource(String path success)"));
        transferStateTo(1);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setDataSource", state, this)) {
            Logger.error(TAG, formatLogMessage("setDataSource Uri, check state failed"));
            throw new IllegalStateException("setDataSource Uri, check state failed, cur state = " + state);
        }
        Logger.info(TAG, formatLogMessage("setDataSource(Context context, Uri = " + uri));
        mediaPlayer.setDataSource(context, uri);
        Logger.info(TAG, formatLogMessage("setDataSource(Context context, Uri = " + uri + " success"));
        transferStateTo(1);
    }

    /**
     * Always throws, because this player does not take an IMediaHTTPService source.
     */
    @Override
    public void setDataSource(IMediaHTTPService httpService, Uri uri) throws IllegalStateException, IllegalArgumentException {
        Logger.error(TAG, formatLogMessage("setDataSource IMediaHTTPService, method unsupported"));
        throw new IllegalStateException("setDataSource IMediaHTTPService, method unsupported");
    }

    /**
     * Only stores the context and loader. Nothing reaches the native player until prepare or
     * prepareAsync starts loading. Unlike the direct overloads, there is no mediaPlayer null check
     * here.
     */
    @Override
    public void setDataSource(final Context context, UriLoader uriLoader) {
        if (!StateForFunCheck.isActionAllowed("setDataSource", state, this)) {
            Logger.error(TAG, formatLogMessage("setDataSource UriLoader, check state failed"));
            throw new IllegalStateException("setDataSource UriLoader, check state failed, cur state = " + state);
        }
        this.context = context;
        this.uriLoader = uriLoader;
        transferStateTo(1);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setDataSource", state, this)) {
            Logger.error(TAG, formatLogMessage("setDataSource Uri Header, check state failed"));
            throw new IllegalStateException("setDataSource Uri Header, check state failed, cur state = " + state);
        }
        Logger.info(TAG, formatLogMessage("setDataSource(Context context, Uri uri,Map<String, String> headers)"));
        mediaPlayer.setDataSource(context, uri, headers);
        transferStateTo(1);
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        Logger.info(TAG, formatLogMessage("prepare enter"));
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("prepare", state, this)) {
            Logger.error(TAG, formatLogMessage("prepare, check state failed"));
            throw new IllegalStateException("prepare, check state failed, cur state = " + state);
        }
        // State 2 and released = false are set before any work starts, so a later stop or release
        // can set released again and make the executor path skip the native prepare.
        transferStateTo(2);
        released = false;
        //use uri loader to get data source and play.
        if (uriLoader != null) {
            // The loader is given 10 seconds. Its callback then attaches the resolved uri and
            // headers and prepares. Offload parameters and read control are not applied on this
            // path, and completion arrives through the OnPreparedListener, which moves to state 3.
            uriLoader.startLoading(10, TimeUnit.SECONDS, new UriLoader.Callback() {
                @Override
                public void onUriLoaded(StreamingRequest request) {
                    try {
                        mediaPlayer.setDataSource(context, request.uri, request.headers);
                    } catch (IOException e) {
                        // If the resolved source cannot be attached, the state moves to 9, onError
                        // receives 91, 108, -1, and no native prepare is attempted.
                        Logger.errorWithThrowable(TAG, "prepare, media player set data source exception", e);
                        AndroidMediaPlayer.this.transferStateTo(9);
                        listenerCallback.onError(AndroidMediaPlayer.this, 91, 108, -1);
                        return;
                    }
                    try {
                        // A failing synchronous prepare reports 91, 109, -1. On success, the
                        // OnPreparedListener moves the state to 3.
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        Logger.errorWithThrowable(TAG, "prepare, media player prepare exception", e);
                        AndroidMediaPlayer.this.transferStateTo(9);
                        listenerCallback.onError(AndroidMediaPlayer.this, 91, 109, -1);
                    }
                }

                // A cancelled load is not reported, and the state is left as it was.
                @Override
                public void onUriLoadCancelled() {
                    // NOOP
                }

                // A loader failure moves to state 9 and reports 91, 110, -1.
                @Override
                public void onUriLoadFailed(Throwable e) {
                    Logger.errorWithThrowable(TAG, "prepare, loading failed", e);
                    AndroidMediaPlayer.this.transferStateTo(9);
                    listenerCallback.onError(AndroidMediaPlayer.this, 91, 110, -1);
                }
            });
        } else {
            //use MediaDataSource to set data source and play.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The field is read once into source, so the wrapper keeps using this object
                    // even if dataSource is replaced later. When it is null, the native player is
                    // prepared with whatever a direct setDataSource overload attached.
                    final IDataSource source = dataSource;
                    if (source != null) {
                        try {
                            // The source is opened before it is wrapped, so getSize and readAt are
                            // only called on an open source.
                            source.open();
                        } catch (IOException e) {
                            // The source is closed without passing on any close error. Then the
                            // state moves to 9, onError receives 91, 108, -1, and the native
                            // prepare is skipped.
                            Logger.errorWithThrowable(TAG, "prepare, data source open exception", e);
                            closeQuietly(source);
                            transferStateTo(9);
                            listenerCallback.onError(AndroidMediaPlayer.this, 91, 108, -1);
                            return;
                        }

                        // The wrapper lets the native player pull bytes from the IDataSource on
                        // demand by position.
                        mediaPlayer.setDataSource(new MediaDataSource() {
                            @Override
                            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                                // when prepared and native read control is unavailable, throttle reading by remaining buffer time
                                if (prepared && readControlFailed && !released) {
                                    try {
                                        lock.lock();
                                        // The reader waits only if the remaining buffer already
                                        // exceeds maxBufferTime. It then waits in 1000 ms steps
                                        // until the buffer falls to minBufferTime or below, or
                                        // released is set. With min 2000 and max 10000, a read at
                                        // 12000 waits, a read at 9000 goes straight through, and a
                                        // waiting read resumes at 2000.
                                        if (getRemainBufferTime() > maxBufferTime) {
                                            for (; ; ) {
                                                if (released) {
                                                    break;
                                                }
                                                // await releases the lock while it waits, which lets
                                                // seekTo and release take the lock to signal. Both a
                                                // signal and the timeout lead to a fresh buffer
                                                // check.
                                                condition.await(1000, TimeUnit.MILLISECONDS);
                                                if (getRemainBufferTime() <= minBufferTime) {
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        // An interrupt ends the wait, and the read then proceeds.
                                        Logger.info(TAG, formatLogMessage("readAt e = " + e));
                                    } finally {
                                        lock.unlock();
                                    }
                                }
                                // After any wait, the read is always passed through, and the count
                                // from source.readAt goes straight back to the native player.
                                return source.readAt(position, buffer, offset, size);
                            }

                            @Override
                            public long getSize() throws IOException {
                                return source.getSize();
                            }

                            @Override
                            public void close() throws IOException {
                                // The framework calls this when it no longer needs the
                                // MediaDataSource, and it closes the IDataSource opened above.
                                source.close();
                            }

                            // @Keep stops shrinkers from removing this method, since nothing in
                            // this class calls it. It reads into readBuffer at the same offset and
                            // copies readCount bytes into dst at offset. For example, offset 0,
                            // size 8192 and 5000 bytes read set position 0 and limit 5000. It
                            // copies nothing when readCount is 0 or negative, and it never
                            // throttles.
                            @Keep
                            public int readAtDirectForVivo(long position, ByteBuffer dst, int offset, int size) throws IOException {
                                if (readBuffer == null || readBuffer.length < offset + size) {
                                    readBuffer = new byte[offset + size];
                                }
                                int readCount = source.readAt(position, readBuffer, offset, size);
                                if (readCount > 0) {
                                    ((Buffer) dst).position(offset);
                                    ((Buffer) dst).limit(offset + readCount);
                                    dst.put(readBuffer, offset, readCount);
                                }
                                return readCount;
                            }
                        });
                    }

                    // This check runs after the source is attached, so a stop or release during
                    // open skips the native prepare.
                    if (released) {
                        Logger.info(TAG, formatLogMessage("player release no need to prepare"));
                    } else {
                        // Offload parameters and read control are applied after the source is
                        // attached and before the native prepare, and only on this executor path.
                        applyOffloadParameters();
                        checkReadControl();
                        try {
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            // A failed prepare moves the state to 9 and then reports 91, 109, -1.
                            Logger.errorWithThrowable(TAG, "prepare, media player prepare exception", e);
                            transferStateTo(9);
                            listenerCallback.onError(AndroidMediaPlayer.this, 91, 109, -1);
                        }
                    }
                }
            }, null);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        Logger.info(TAG, formatLogMessage("prepareAsync enter"));
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("prepareAsync", state, this)) {
            Logger.error(TAG, formatLogMessage("prepareAsync, check state failed"));
            throw new IllegalStateException("prepareAsync, check state failed, cur state = " + state);
        }
        transferStateTo(2);
        released = false;

        //use uri loader to get data source and play.
        if (uriLoader != null) {
            // This branch matches prepare, except that it calls the native prepareAsync and uses
            // different codes: an attach failure reports 91, -1, -1 and a loader failure reports
            // 91, -3, -1.
            uriLoader.startLoading(10, TimeUnit.SECONDS, new UriLoader.Callback() {
                @Override
                public void onUriLoaded(StreamingRequest request) {
                    try {
                        mediaPlayer.setDataSource(context, request.uri, request.headers);
                    } catch (IOException e) {
                        Logger.errorWithThrowable(TAG, "prepareAsync, set data source exception", e);
                        AndroidMediaPlayer.this.transferStateTo(9);
                        listenerCallback.onError(AndroidMediaPlayer.this, 91, -1, -1);
                        return;
                    }
                    mediaPlayer.prepareAsync();
                }

                @Override
                public void onUriLoadFailed(Throwable e) {
                    Logger.errorWithThrowable(TAG, "prepareAsync, loading failed", e);
                    AndroidMediaPlayer.this.transferStateTo(9);
                    listenerCallback.onError(AndroidMediaPlayer.this, 91, -3, -1);
                }

                @Override
                public void onUriLoadCancelled() {
                    // NOOP
                }
            });
        } else {

            //use MediaDataSource to set data source and play.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final IDataSource source = dataSource;
                    if (source != null) {
                        try {
                            source.open();
                        } catch (IOException e) {
                            Logger.errorWithThrowable(TAG, "prepareAsync, data source open exception", e);
                            closeQuietly(source);
                            transferStateTo(9);
                            listenerCallback.onError(AndroidMediaPlayer.this, 91, 108, -1);
                            return;
                        }

                        // Builds the same wrapper as prepare does, so the readAt throttle follows
                        // the same min/max rule.
                        mediaPlayer.setDataSource(new MediaDataSource() {
                            @Override
                            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                                // when prepared and native read control is unavailable, throttle reading by remaining buffer time
                                if (prepared && readControlFailed && !released) {
                                    try {
                                        lock.lock();
                                        if (getRemainBufferTime() > maxBufferTime) {
                                            for (; ; ) {
                                                if (released) {
                                                    break;
                                                }
                                                condition.await(1000L, TimeUnit.MILLISECONDS);
                                                if (getRemainBufferTime() <= minBufferTime) {
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        Logger.info(TAG, formatLogMessage("readAt e = " + e));
                                    } finally {
                                        lock.unlock();
                                    }
                                }
                                return source.readAt(position, buffer, offset, size);
                            }

                            @Override
                            public long getSize() throws IOException {
                                return source.getSize();
                            }

                            @Override
                            public void close() throws IOException {
                                source.close();
                            }

                            @Keep
                            public int readAtDirectForVivo(long position, ByteBuffer dst, int offset, int size) throws IOException {
                                if (readBuffer == null || readBuffer.length < offset + size) {
                                    readBuffer = new byte[offset + size];
                                }
                                int readCount = source.readAt(position, readBuffer, offset, size);
                                if (readCount > 0) {
                                    ((Buffer) dst).position(offset);
                                    ((Buffer) dst).limit(offset + readCount);
                                    dst.put(readBuffer, offset, readCount);
                                }
                                return readCount;
                            }
                        });
                    }

                    // Same as in prepare(): prepare is skipped once released is set.
                    if (released) {
                        Logger.info(TAG, formatLogMessage("player release no need to prepare"));
                    } else {
                        applyOffloadParameters();
                        checkReadControl();
                        try {
                            // The native prepareAsync declares no IOException, so only
                            // IllegalStateException is caught, and it reports 91, 109, -1, the
                            // same as a failed synchronous prepare.
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                            Logger.errorWithThrowable(TAG, "prepareAsync, media player prepare exception", e);
                            transferStateTo(9);
                            listenerCallback.onError(AndroidMediaPlayer.this, 91, 109, -1);
                        }
                    }
                }
            }, null);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        Logger.info(TAG, formatLogMessage("start enter"));
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("start", state, this)) {
            // A refused start does not throw. It moves to state 9 and passes 89, 104, 0 to
            // listenerCallback.onError.
            Logger.error(TAG, formatLogMessage("start check state failed, cur state = = " + state));
            transferStateTo(9);
            listenerCallback.onError(AndroidMediaPlayer.this, 89, 104, 0);
        } else {
            // State 4 is set before the native start, and isPlaying() reads that state.
            transferStateTo(4);
            // onStarted and startRecordPlayTime run only after the native start returns. If it
            // throws, the state stays 4 and neither of them runs.
            mediaPlayer.start();
            listenerCallback.onStarted(AndroidMediaPlayer.this);
            startRecordPlayTime();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        Logger.error(TAG, formatLogMessage("pause enter"));
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("pause", state, this)) {
            Logger.error(TAG, formatLogMessage("pause check state failed"));
            // A refused pause returns silently with no error callback, unlike a refused start.
            return;
        }
        // State 5 is set before the native pause. If the pause throws, the exception is logged,
        // the state stays 5 and stopRecordPlayTime() still runs.
        transferStateTo(5);
        //这里trycatch掉illegalstate异常
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            Logger.warn(TAG, "pause failed", e);
        }
        stopRecordPlayTime();
    }

    @Override
    public void pauseRealTime() throws IllegalStateException {
        // pauseRealTime() does exactly what pause() does.
        pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        Logger.info(TAG, formatLogMessage("stop enter"));
        int curState = getPlayerState();
        // States 0, 1 and 9 return early here, and no uri loading is cancelled in that case.
        if (isStateIn(curState, 1, 0, 9)) {
            Logger.i(TAG, formatLogMessage("[stop] already in 'stopped' state: " + curState));
            return;
        }
        // A refused stop in any other state, such as 2 or 8, only logs, but loading is still
        // cancelled below.
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("stop", state, this)) {
            Logger.info(TAG, formatLogMessage("start check state failed, cur state = = " + state));
        } else {
            // released is set before the native stop, so an onPrepared that arrives afterwards is
            // ignored and throttled readers leave at their next check.
            released = true;
            transferStateTo(6);
            mediaPlayer.stop();
        }
        // Runs whether or not the stop was allowed by the table.
        cancelUriLoading();
    }

    @Override
    public long getCurrentPositionFromFile() throws IllegalStateException {
        // Always 0. Positions come from getCurrentPosition instead.
        return 0;
    }

    @Override
    public int getDuration() throws IllegalStateException {
        return duration;
    }

    @Override
    public void setPlayerListenerCallback(final PlayerListenerCallback callback) {
        Logger.info(TAG, formatLogMessage("setPlayerListenerCallback callback = " + callback));
        // A null callback registers nothing and leaves earlier listeners in place. These listeners
        // report to the given callback, while the rest of the class reports to listenerCallback;
        // the constructor passes the same object to both.
        if (callback != null) {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error(TAG, formatLogMessage("onError what = " + what + ",extra = " + extra));
                    transferStateTo(9);
                    callback.onError(AndroidMediaPlayer.this, what, extra, 0);
                    // Returning false tells MediaPlayer the error was not handled, and the
                    // platform then calls the OnCompletionListener, so state 9 can be followed by
                    // state 7.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // From state 7, the table allows start, seekTo, pause and stop.
                    transferStateTo(7);
                    callback.onCompletion(AndroidMediaPlayer.this);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.info(TAG, formatLogMessage("onPrepared this = " + this));
                    // A prepare that finishes after stop or release is ignored: the state stays as
                    // it is, prepared stays false, and callback.onPrepared is not called.
                    if (!released) {
                        // Runs before state 3 and callback.onPrepared, so getCurrentAudioInformation() already returns the parsed
                        // information when d is called.
                        parseAudioInformation();
                        // duration is cached here; getDuration() returns it and reset and release set it
                        // back to 0.
                        duration = mediaPlayer.getDuration();
                        transferStateTo(3);
                        prepared = true;
                        callback.onPrepared(AndroidMediaPlayer.this);
                    } else {
                        Logger.info(TAG, formatLogMessage("onPrepared player already released"));
                    }
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    callback.onBufferingUpdate(AndroidMediaPlayer.this, percent);
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Reports the native position read when the seek completes, not the requested
                    // msec.
                    callback.onSeekComplete(AndroidMediaPlayer.this, mediaPlayer.getCurrentPosition());
                }
            });
        }
    }

    /**
     * A null Bundle changes nothing. Otherwise every field is overwritten, and missing keys give
     * false, 0, 0, 1.0 or UNSUPPORT.
     */
    public void setOffloadModeConfig(Bundle offloadOptions) {
        if (offloadOptions != null) {
            offloadMode = offloadOptions.getBoolean(OFFLOAD_MODE_KEY, false);
            minBufferTime = offloadOptions.getInt(MIN_BUFFER_TIME_KEY, 0);
            maxBufferTime = offloadOptions.getInt(MAX_BUFFER_TIME_KEY, 0);
            offloadOutputLevel = offloadOptions.getFloat(OFFLOAD_OUTPUT_LEVEL_KEY, 1);
            audioType = offloadOptions.getInt(OFFLOAD_AUDIO_TYPE_KEY, AudioFormat.AudioType.UNSUPPORT.getValue());
            Logger.info(TAG, formatLogMessage("setOffloadModeConfig mOffloadMode = " + offloadMode
                    + "mMinBufferTimeMs = " + minBufferTime + " mMaxBufferTimeMs = " + maxBufferTime
                    + " mOffloadOutputLevel = " + offloadOutputLevel + " mAudioType = " + audioType));
        }
    }

    /**
     * Returns true only when close completes. A null argument returns false, and so does a thrown
     * Exception, which is logged at warn level.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (Exception e) {
                Logger.warn(TAG, "[closeDataObject] failed", e);
            }
        }
        return false;
    }

    /**
     * Does nothing unless offload mode is on and 0 < minBufferTime < maxBufferTime. Then
     * readControlFailed becomes true when native read control is missing or cannot be set, which
     * switches on the readAt throttle once prepared. With min 2000 and max 1000, neither native
     * nor Java throttling happens.
     */
    public final void checkReadControl() {
        if (offloadMode && minBufferTime > 0 && maxBufferTime > minBufferTime) {
            boolean isReadControlSupported = supportsReadControl();
            if (isReadControlSupported) {
                Logger.info(TAG, formatLogMessage("checkReadControl support audio read control"));
                // setAutoReadControlTime checks the same range again and returns true whenever the
                // reflective call does not throw. The reply is never inspected.
                boolean ret = setAutoReadControlTime(minBufferTime, maxBufferTime);
                if (!ret) {
                    Logger.info(TAG, formatLogMessage("checkReadControl set audio read control failed"));
                    readControlFailed = true;
                }
            } else {
                readControlFailed = true;
            }
        }
    }

    /**
     * Acts only in offload mode. Each parameter gets its own Parcel, rewound to position 0 so
     * setParameter reads from the start. The loudness level is skipped within 0.000001 of 1.0, so
     * 1.0000005 is not sent, while 0.8 is.
     */
    public void applyOffloadParameters() {
        if (offloadMode) {
            if (Math.abs(offloadOutputLevel - 1.0f) > 0.000001) {
                Parcel request = Parcel.obtain();
                request.writeFloat(offloadOutputLevel);
                request.setDataPosition(0);
                boolean ret = invokeSetParameter(SET_LOUDNESS_PARAM, request);
                Logger.info(TAG, formatLogMessage("checkOffloadModeParameters set loudness parameter, "
                        + "mOffloadOutputLevel = " + offloadOutputLevel + " ret = " + ret));
            }
            // When audioType matches none of MP3, OGG and FLAC, no format parameter is sent.
            String formatStr = "";
            if (audioType == AudioFormat.AudioType.MP3.getValue()) {
                formatStr = FORMAT_MP3_CONTAINER;
            } else if (audioType == AudioFormat.AudioType.OGG.getValue()) {
                formatStr = FORMAT_OGG_CONTAINER;
            } else if (audioType == AudioFormat.AudioType.FLAC.getValue()) {
                formatStr = FORMAT_FLAC_CONTAINER;
            }

            if (!formatStr.isEmpty()) {
                Parcel request = Parcel.obtain();
                request.writeString(formatStr);
                request.setDataPosition(0);
                boolean ret = invokeSetParameter(SET_FORMAT_PARAM, request);
                Logger.info(TAG, formatLogMessage("checkOffloadModeParameters set format parameter, "
                        + "formatStr = " + formatStr + " ret = " + ret));
            }
        }
    }

    /**
     * Returns 0 outside offload mode or when the reflective call fails. Because checkReadControl
     * only arms the throttle when maxBufferTime is positive, 0 never starts a wait in readAt and
     * always ends one. The request holds the token and then the code, and the first int of the
     * reply is the time.
     */
    public int getRemainBufferTime() {
        int remainBufferTimeMs = 0;
        if (offloadMode) {
            try {
                // invoke(Parcel, Parcel) is hidden, so it is looked up with getDeclaredMethod and
                // made accessible on every call.
                Method invoke = mediaPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
                invoke.setAccessible(true);
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("android.media.IMediaPlayer");
                request.writeInt(GET_REMAIN_BUFFER_TIME);
                request.setDataPosition(0);
                Parcel reply = Parcel.obtain();
                invoke.invoke(mediaPlayer, request, reply);
                remainBufferTimeMs = reply.readInt();
            } catch (Exception e) {
                Logger.error(TAG, formatLogMessage("getPlayerRemainBufferTime exception = " + e));
            }
        }
        return remainBufferTimeMs;
    }

    /**
     * Returns true only if bit 0 of the reply int is set, as in 1 or 3. A reply of 0 or 2 gives
     * false, and so does any reflective failure.
     */
    public boolean supportsReadControl() {
        boolean support = false;
        try {
            Method invoke = mediaPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
            invoke.setAccessible(true);
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(GET_READ_CONTROL_SUPPORT);
            request.setDataPosition(0);
            Parcel reply = Parcel.obtain();
            invoke.invoke(mediaPlayer, request, reply);
            int ret = reply.readInt();
            if ((ret & 1) > 0) {
                support = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, formatLogMessage("getPlayerRemainBufferTime exception = " + e));
        }
        return support;
    }

    /**
     * Writes the token, SET_AUTO_READ_CONTROL, min and max in that order. An invalid range is
     * logged and returns false without any native call.
     */
    public boolean setAutoReadControlTime(int minBufferTime, int maxBufferTime) {
        if (minBufferTime > 0 && maxBufferTime > minBufferTime) {
            try {
                Method invoke = mediaPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
                invoke.setAccessible(true);
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("android.media.IMediaPlayer");
                request.writeInt(SET_AUTO_READ_CONTROL);
                request.writeInt(minBufferTime);
                request.writeInt(maxBufferTime);
                request.setDataPosition(0);
                Parcel reply = Parcel.obtain();
                reply.setDataPosition(0);
                invoke.invoke(mediaPlayer, request, reply);
                return true;
            } catch (Exception e) {
                Logger.error(TAG, formatLogMessage("setAutoReadControlTime exception = " + e));
            }
        } else {
            Logger.error(TAG, formatLogMessage("setAutoReadControlTime invalid param, "
                    + "minTimeMs = " + minBufferTime + " maxTimeMs = " + maxBufferTime));
        }
        return false;
    }

    /**
     * Called from onPrepared before state 3. The reply is read in a fixed order: the MIME string,
     * a long duration, then the ints for sample rate, channel count, bitrate and bit width. Bit
     * width is turned into bytes, so 16 gives 2 and 24 gives 3.
     */
    public final void parseAudioInformation() {
        if (offloadMode) {
            try {
                Method invoke = mediaPlayer.getClass().getDeclaredMethod("invoke", Parcel.class, Parcel.class);
                invoke.setAccessible(true);
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("android.media.IMediaPlayer");
                request.writeInt(GET_AUDIO_INFO);
                request.writeInt(2);
                Parcel reply = Parcel.obtain();
                invoke.invoke(mediaPlayer, request, reply);
                String mime = reply.readString();
                // This local duration hides the field. The duration field is set from
                // mediaPlayer.getDuration() in onPrepared, not from this reply.
                long duration = reply.readLong();
                int sampleRate = reply.readInt();
                int channelCount = reply.readInt();
                int bitrate = reply.readInt();
                int bitWidth = reply.readInt();
                AudioInformation audioInfo = new AudioInformation();
                audioInfo.setSampleRate(sampleRate);
                audioInfo.setChannels(channelCount);
                audioInfo.setBitDept(bitWidth / 8);
                audioInfo.setDuration(duration);
                // A positive bitrate is divided by 1000, so 320000 gives 320. A non-positive one
                // is estimated from the IDataSource size when there is a source and the duration
                // is positive: 4,000,000 * 8 / 200000 = 160. Otherwise a value such as 0 goes
                // through the division and stays 0.
                int peakBitrate = bitrate;
                if ((peakBitrate <= 0) && dataSource != null && duration > 0) {
                    peakBitrate = (int) (dataSource.getSize() * 8 / duration);
                } else {
                    peakBitrate = peakBitrate / 1000;
                }
                audioInfo.setBitrate(peakBitrate);
                AudioFormat.AudioType type = AudioFormat.AudioType.UNSUPPORT;
                if (MIME_VORBIS.equals(mime)) {
                    type = AudioFormat.AudioType.OGG;
                } else if (MIME_MPEG.equals(mime)) {
                    type = AudioFormat.AudioType.MP3;
                } else if (MIME_FLAC.equals(mime)) {
                    type = AudioFormat.AudioType.FLAC;
                }
                audioInfo.setAudioType(type);
                // Assigned only after every read has succeeded, so a failure partway keeps the
                // previous information.
                audioInformation = audioInfo;
            } catch (Exception e) {
                Logger.info(TAG, formatLogMessage("parseAudioInformation e = " + e));
            }
        }
    }

    /**
     * Calls the hidden setParameter(int, Parcel) by reflection and returns its boolean, or false
     * if the lookup or the invocation throws.
     */
    public final boolean invokeSetParameter(int key, Parcel request) {
        boolean result = false;
        try {
            Method setParam = mediaPlayer.getClass().getDeclaredMethod("setParameter", int.class, Parcel.class);
            setParam.setAccessible(true);
            result = (boolean) setParam.invoke(mediaPlayer, key, request);
        } catch (Exception e) {
            Logger.error(TAG, formatLogMessage("setParameter exception = " + e));
        }
        return result;
    }

    /**
     * For example, instance 3 with "reset enter" gives "ID: 3. reset enter".
     */
    public final String formatLogMessage(String info) {
        return "ID: " + instanceId + ". " + info;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        Logger.info(TAG, formatLogMessage("setAudioStreamType streamMusic = " + streamType));
        // A refused call, for example in state 2 or 8, moves to state 9 and reports 89, 104, 0,
        // the same as a refused start.
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setAudioStreamType", state, this)) {
            Logger.error(TAG, formatLogMessage("setAudioStreamType check state failed, cur state = = " + state));
            transferStateTo(9);
            listenerCallback.onError(AndroidMediaPlayer.this, 89, 104, 0);
        } else {
            mediaPlayer.setAudioStreamType(streamType);
        }
    }

    @Override
    @RequiresApi(api = 21)
    public void setAudioUsageAndContentType(int usage, int contentType) {
        Logger.info(TAG, formatLogMessage("setAudioStreamType usage = " + usage + " contentType = " + contentType));
        // Checks the setUsageAndContentType entry, which allows the same states as
        // setAudioStreamType. Usage and content type go into one AudioAttributes.
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setUsageAndContentType", state, this)) {
            Logger.error(TAG, formatLogMessage("setUsageAndContentType check state failed, cur state = = " + state));
            transferStateTo(9);
            listenerCallback.onError(AndroidMediaPlayer.this, 89, 104, 0);
        } else {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
            mediaPlayer.setAudioAttributes(attributes);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) throws IllegalStateException {
        Logger.info(TAG, formatLogMessage("setVolume eneter, leftVolume = " + leftVolume + " rightVolume = " + rightVolume));
        // A refused volume change only logs, with no state change and no callback.
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("setVolume", state, this)) {
            Logger.error(TAG, formatLogMessage("setVolume check state failed, cur state = = " + state));
        } else {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void transferStateTo(int playerState) {
        // Each call is reported to listenerCallback before it is logged, even when the new value
        // equals the old one.
        this.state = playerState;
        listenerCallback.onStateChanged(this, state);
        Logger.info(TAG, formatLogMessage("CURSTATE:" + state));
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    @Override
    public int getPlayerState() {
        return state;
    }

    @Override
    public boolean isPlaying() throws IllegalStateException {
        // Judged only from the stored state, not from the native player, so it turns false as soon
        // as pause, completion or an error changes the state.
        return state == 4;
    }

    @Override
    public void setWakeMode(Context context, int wakeMode) {
        // There is no table check here, so only a null player is skipped.
        Logger.info(TAG, formatLogMessage("setWakeMode partialWakeLock = " + wakeMode));
        if (mediaPlayer != null) {
            mediaPlayer.setWakeMode(context, wakeMode);
        }
    }

    @Override
    public int getSessionId() {
        if (mediaPlayer != null) {
            return mediaPlayer.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 instead of throwing when the table refuses the call, for example in states 0,
        // 1, 2 or 8.
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("getCurrentPosition", state, this)) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void flush() {
        // Only logs. No native call is made.
        Logger.info(TAG, formatLogMessage("flush enter"));

    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        Logger.info(TAG, formatLogMessage("seekTo enter, msec = " + msec));
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("seekTo", state, this)) {
            Logger.error(TAG, formatLogMessage("seekTo check state failed, cur state = " + state));
            // A refused seek returns silently.
            return;
        }
        mediaPlayer.seekTo(msec);
        try {
            lock.lock();
            // After the native seek, every reader waiting in readAt is woken to check the buffer
            // again at once, instead of after its timeout.
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Audio listeners are not supported here: adding one and removing one both do nothing.
     */
    @Override
    public void addAudioListener(@NonNull IAudioListener l) {
    }

    @Override
    public void removeAudioListener(@NonNull IAudioListener l) {

    }

    @Override
    public SeekTable createSeekTable() throws IllegalStateException {
        // Always null, because no seek table is built.
        return null;
    }

    @Override
    public AudioInformation getCurrentAudioInformation() {
        // Null until a prepare in offload mode has parsed the audio information.
        return audioInformation;
    }

    @Override
    public void reset() throws IllegalStateException {
        Logger.info(TAG, formatLogMessage("reset enter"));
        // Loading is cancelled even when the reset itself is refused, for example in state 8 after
        // release.
        cancelUriLoading();
        if (mediaPlayer == null || !StateForFunCheck.isActionAllowed("reset", state, this)) {
            Logger.info(TAG, formatLogMessage("reset check state failed, cur state = " + state));
            return;
        }
        // State 0 is set before the native reset. duration, released, readControlFailed, uriLoader
        // and prepared are cleared only if reset does not throw.
        transferStateTo(0);
        // dataSource, context, the offload settings and audioInformation are not cleared by reset.
        try {
            mediaPlayer.reset();
            duration = 0;
            released = false;
            readControlFailed = false;
            uriLoader = null;
            prepared = false;
        } catch (Throwable e) {
            Logger.info(TAG, formatLogMessage("[reset] failed! e =" + e));
        }
    }

    @Override
    public void release() {
        Logger.info(TAG, formatLogMessage("release enter"));
        cancelUriLoading();
        // There is no table check, so release proceeds from any state. State 8 and released are
        // set before the signal, so woken readers see released and leave their wait.
        transferStateTo(8);
        released = true;
        duration = 0;
        // wake up readers waiting for the buffer time to drop
        try {
            lock.lock();
            condition.signalAll();
        } finally {
            lock.unlock();
        }
        // The native release is handed to the executor instead of being called here.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        }, null);
    }

    public final void cancelUriLoading() {
        // Cancels only when a loader is set and it reports that it is loading.
        if (uriLoader != null) {
            boolean loading = uriLoader.isLoading();
            if (loading) {
                uriLoader.cancelLoading();
            }
        }
    }

    @Override
    public void setDataSource(IDataSourceFactory factory)
            throws IllegalArgumentException, IllegalStateException, DataSourceException {
        Logger.info(TAG, formatLogMessage("setDataSource enter"));
        // There is no mediaPlayer null check here, unlike the direct overloads.
        if (!StateForFunCheck.isActionAllowed("setDataSource", state, this)) {
            Logger.error(TAG, formatLogMessage("setDataSource factory, check state failed"));
            throw new IllegalStateException("setDataSource factory, check state failed, cur state = " + state);
        }
        // The result of factory.createDataSource() is stored for the prepare runnables to open. No native call is
        // made here.
        dataSource = factory.createDataSource();
        transferStateTo(1);
    }

    @Override
    public void setDataSource(TrackInfo info) throws IllegalArgumentException, IllegalStateException, DataSourceException, IOException {
        // Always throws, because TrackInfo sources are not handled.
        Logger.error(TAG, formatLogMessage("setDataSource TrackInfo, method unsupported"));
        throw new IllegalStateException("setDataSource trackInfo, method unsupported");
    }

    /**
     * Tests whether object is among the targets. isStateIn(9, 1, 0, 9) is true and isStateIn(4, 1,
     * 0, 9) is false; a null array gives false.
     */
    public static boolean isStateIn(int object, @Nullable int... targets) {
        if (targets == null) return false;
        for (int target : targets) {
            if (object == target) {
                return true;
            }
        }
        return false;
    }
}
