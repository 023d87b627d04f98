/*
 * Plays raw PCM chunks from an AudioQueue through a streaming AudioTrack held at 16 kHz mono, as
 * an IMediaPlayer. setSource stores a MediaSource and moves to PREPARE_PLAYING. play then starts a
 * WriteThread, which takes byte arrays from the queue's chunks deque and writes them to the track
 * until it is stopped, the queue is drained, or an exception occurs. When the writer exits it
 * posts message 1 to a main-looper Handler after the estimated output latency, and handleMessage
 * then marks the state COMPLETED. A PhoneStateListener set up on the main thread pauses playback
 * when a call rings and resumes it when the call state returns to idle. The audioTrack,
 * writeThread and playState fields are shared by the calling threads, the writer thread and the
 * main looper.
 */
package com.tencent.tvsdefaultimpl.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.ai.tvs.tvsinterface.AudioQueue;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;
import com.tencent.tvsdefaultimpl.log.TvsLog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Acts as the Handler.Callback for its own main-looper handler, which is how the writer's
 * completion reaches handleMessage.
 */
public final class AudioTrackPlayer implements Handler.Callback, IMediaPlayer {
    private static final String TAG = "AudioTrackPlayerImpl";
    private static boolean enabled = false;

    /**
     * Fallback rate that initAudioTrack uses when it is given a rate of zero or less.
     */
    private static final int defaultSampleRate = 8000;
    /**
     * Used both at construction and before every chunk write, so the track always runs at 16000 Hz
     * mono.
     */
    private static final int sampleRate = 16000;

    private static final String ttsTag = "tts";

    public FileOutputStream dumpOutput;
    private AudioTrack audioTrack;
    private WriteThread writeThread;
    private Context context;
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Set by computeBufferSize each time a track is built; WriteThread only logs it.
     */
    private int minBufferSize;
    /**
     * -1 means no track has been built yet; initAudioTrack compares against it to skip rebuilding
     * and to decide whether a replacement track must be started.
     */
    private int currentSampleRate = -1;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private AudioManager audioManager;
    private Handler handler;
    private long playTimeMillis;
    /**
     * Milliseconds by which the completion message is delayed after a writer exits; computeLatency
     * fills it in.
     */
    private int latencyTime = 0;
    private List<IMediaPlayerListener> listeners;

    private MediaSource source;

    private PlayState playState = PlayState.IDLE;

    public AudioTrackPlayer(Context context) {
        // The handler is bound to the main looper, so handleMessage and the posted listener setup
        // run on the main thread, whichever thread builds the player.
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.context = context;
        // The track must exist before computeLatency runs, because both latency lookups read
        // audioTrack.
        initAudioTrack(sampleRate, 1);
        this.listeners = Collections.synchronizedList(new LinkedList<IMediaPlayerListener>());
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.latencyTime = computeLatency();
        TvsLog.info(TAG, "AudioTrackPlayerImpl latencyTime =" + this.latencyTime);
        // Posted so that the PhoneStateListener is constructed and registered on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public final void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            // Ringing pauses through prepare(String); returning to idle resumes
                            // through cancelPlay, which does nothing unless playback was
                            // paused.
                            case TelephonyManager.CALL_STATE_RINGING: {
                                if (source != null) {
                                    prepare(source.name);
                                }
                                break;
                            }
                            case TelephonyManager.CALL_STATE_IDLE: {
                                if (source != null) {
                                    cancelPlay(source.name);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                };
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        });
    }

    /**
     * Asks AudioTrack for the minimum 16-bit buffer size and checks it against the frame size; the
     * result is both stored in the minBufferSize field and returned.
     */
    private int computeBufferSize(int sampleRate, int channelConfig, int format) {
        minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        int channelCount = 0;

        switch (channelConfig) {
            case AudioFormat.CHANNEL_OUT_DEFAULT: // AudioFormat.CHANNEL_CONFIGURATION_DEFAULT
            case AudioFormat.CHANNEL_OUT_MONO:
            case AudioFormat.CHANNEL_CONFIGURATION_MONO:
                channelCount = 1;
                break;
            case AudioFormat.CHANNEL_OUT_STEREO:
            case AudioFormat.CHANNEL_CONFIGURATION_STEREO:
                channelCount = 2;
                break;
            default:
                // Any other channel mask counts one channel per set bit, so a mask with six bits
                // set gives six channels and 12-byte frames.
                channelCount = Integer.bitCount(channelConfig);
        }

        // 16-bit samples; the buffer must be positive and hold whole frames
        int bytesPerFrame = channelCount * 2;
        // For example, mono gives 2-byte frames, so any even positive size is kept; a negative
        // error code is replaced by 1152, which divides evenly by both 2 and 4.
        if (minBufferSize % bytesPerFrame != 0 || minBufferSize <= 0) {
            minBufferSize = 1152;// just set default max mp3 frame length
        }
        return minBufferSize;
    }

    /**
     * Builds a streaming 16-bit track for the given rate using the current channelConfig and
     * streamType; the new track starts out stopped until its caller or WriteThread calls play().
     */
    private AudioTrack createAudioTrack(int sampleRateIn) {
        /*
         * sampleRate-采样率    channelConfig-通道数     audioFormat-采样精度
         * mode-播放模式，有STREAM和STATIC两种    bufferSizeInBytes-缓冲区大小(byte)
         */
        int minBufferSize = computeBufferSize(sampleRateIn, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        TvsLog.info(TAG, "Decoder-AudioTrack-minBufferSize=" + minBufferSize);
        AudioTrack outTrack = new AudioTrack(
                streamType,
                sampleRateIn,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize,
                AudioTrack.MODE_STREAM);

        return outTrack;
    }

    /**
     * Runs at construction and before every chunk write, so the common case of an unchanged rate
     * has to return without touching the track.
     */
    private void initAudioTrack(int finalSampleRate, int channels) {
        if (finalSampleRate <= 0)
            finalSampleRate = defaultSampleRate;
        if (channels <= 0)
            channels = 1;

        // A channel count above 2 leaves the previous channelConfig in place.
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }

        // When the rate is unchanged, the existing track is kept even if the channel count
        // changed; a new track is built only when none exists.
        if (currentSampleRate == finalSampleRate) {
            if (audioTrack == null) {
                audioTrack = createAudioTrack(currentSampleRate);
            }
        } else {
            TvsLog.info(TAG, "Decoder-initAudioTrack-sampleRate=" + finalSampleRate);
            TvsLog.info(TAG, "Decoder-initAudioTrack-channels=" + channels);
            // A rate change releases the old track before building the new one, so the player
            // holds at most one track at a time.
            if (audioTrack != null) {
                audioTrack.release();
            }
            audioTrack = createAudioTrack(finalSampleRate);

            // The first track stays stopped until playback starts; a replacement is started at
            // once so that a running writer keeps sounding.
            if (currentSampleRate != -1) {
                audioTrack.play();
            }
            currentSampleRate = finalSampleRate;
        }
    }

    private void startStream(AudioQueue tvsStream) {
        String tag = tvsStream.tag;
        TvsLog.debug(TAG, "play tvsStream : " + tag + ", " + playState);
        // Drops any pending completion message from an earlier writer, so it cannot mark the new
        // playback COMPLETED.
        handler.removeMessages(1);
        if (playState != PlayState.PLAYING) {
            // 如果本地状态不是 正在播放，改成正在播放。
            playState = PlayState.PLAYING;
            notifyPlaying();
        }
        writeThread = new WriteThread(tvsStream);
        writeThread.start();
        TvsLog.info(TAG, "Decoder-START WriteWorkThread : " + writeThread);
    }

    /**
     * Unlike the other notifiers, this one accepts a null source and passes null as the name.
     */
    private void notifyError(String errorInfo, IMediaPlayerListener.ErrorType errorCode) {
        for (IMediaPlayerListener listen : listeners) {
            if (listen != null) {
                listen.onError(source != null ? source.name : null, errorInfo, errorCode);
            }
        }
    }

    private void prepare() {
        TvsLog.debug(TAG, "play : " + playState);
        playState = PlayState.PREPARE_PLAYING;
    }

    /**
     * Follows the same rule as handleMessage: only a PLAYING player reports completion, and any
     * other state becomes COMPLETED without notice.
     */
    private void complete() {

        if (playState == PlayState.PLAYING) {
            playState = PlayState.COMPLETED;
            notifyCompleted();
        } else {
            playState = PlayState.COMPLETED;
        }
    }

    /**
     * Derives elapsed time from the track's playback head; for example, 32000 frames at 16000 Hz
     * is 2.0 s, stored as 2000 ms.
     */
    private void updatePlayTime() {
        long playTimeMillis;
        // A completed or idle player reports zero without querying the track.
        if (playState == PlayState.COMPLETED || playState == PlayState.IDLE) {
            playTimeMillis = 0;
        } else {
            int currentFrame = audioTrack.getPlaybackHeadPosition();
            TvsLog.debug(TAG, "currentFrame=" + currentFrame);
            int sampleRate = audioTrack.getPlaybackRate();
            float playTime = currentFrame * 1.0f / sampleRate;
            TvsLog.debug(TAG, "playTime=" + playTime);
            playTimeMillis = (long) (playTime * 1000);
        }
        this.playTimeMillis = playTimeMillis;
    }

    /**
     * Full teardown: cancels the writer, then pauses, flushes, stops and releases the track, and
     * finally drops all listeners and every pending handler message, including a queued
     * completion.
     */
    private void release() {
        TvsLog.debug(TAG, "release " + playState);
        playState = PlayState.IDLE;
        if (writeThread != null) {
            writeThread.cancel();
        }
        try {
            if ((audioTrack != null) && audioTrack.getPlayState() != 0) {
                TvsLog.debug(TAG, "release-PlayState:" + audioTrack.getPlayState());
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
                TvsLog.debug(TAG, "release-ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
            TvsLog.errorWithCause(TAG, "release()", e);
        }
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private static void noop() {
    }

    /**
     * Each of the five notifiers below reads source.name, so a source must be set before they run;
     * this one reports a newly set source through onStop.
     */
    private void notifySourceSet() {
        for (IMediaPlayerListener listen : listeners) {
            if (listen != null) {
                listen.onStop(source.name);
            }
        }
    }

    /**
     * A pause is reported through onSeek.
     */
    private void notifyPaused() {
        for (IMediaPlayerListener listen : listeners) {
            if (listen != null) {
                listen.onSeek(source.name);
            }
        }
    }

    /**
     * A stop is reported through onResume.
     */
    private void notifyStopped() {
        for (IMediaPlayerListener listen : listeners) {
            if (listen != null) {
                listen.onResume(source.name);
            }
        }
    }

    /**
     * Entering PLAYING is reported through onStart.
     */
    private void notifyPlaying() {
        for (IMediaPlayerListener listen : listeners) {
            if (listen != null) {
                listen.onStart(source.name);
            }
        }
    }

    /**
     * Completion is reported through onPause.
     */
    private void notifyCompleted() {
        for (IMediaPlayerListener listen : listeners) {
            if (listen != null) {
                listen.onPause(source.name);
            }
        }
    }

    /**
     * Returns the elapsed playback time from updatePlayTime in milliseconds, not the length of the
     * source.
     */
    @Override
    public long getDuration() {
        updatePlayTime();
        return playTimeMillis;
    }

    @Override
    public void setSource(MediaSource source) {
        String tag = source.name;
        TvsLog.debug(TAG, "setSource : " + tag + ", " + source.queue.tag + ", " + playState);
        if (source.queue.isDrained()) {
            notifyError("setSource but MediaResource is finished, cancel",
                    IMediaPlayerListener.ErrorType.MEDIA_ERROR_UNKNOWN);
            TvsLog.error(TAG, "setSource but MediaResource is finished, cancel");
            return;
        }
        this.source = source;
        notifySourceSet();
        prepare();
    }

    @Override
    public void addListener(IMediaPlayerListener listener) {
        // The contains check stops a listener from being added twice, so each registered listener
        // receives each event once.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void play(String tag) {
        if (source == null || source.queue.isDrained()) {
            notifyError("play but MediaResource is finished, cancel",
                    IMediaPlayerListener.ErrorType.MEDIA_ERROR_UNKNOWN);
            TvsLog.error(TAG, "play but MediaResource is finished, cancel");
            return;
        }
        TvsLog.debug(TAG, "play : " + source.name + ", " + source.queue.tag + ", " + playState);

        AudioQueue stream = source.queue;
        String streamTag = stream.tag;
        TvsLog.debug(TAG, "play tvsStream : " + streamTag + ", " + playState);
        handler.removeMessages(1);
        // Listeners hear onStart only on the move into PLAYING, not when play is called again
        // while already playing.
        if (playState != PlayState.PLAYING) {
            // 如果本地状态不是 正在播放，改成正在播放。
            playState = PlayState.PLAYING;
            notifyPlaying();
        }
        // The old writer is flagged and interrupted, but unlike cancel() the chunks deque is not
        // cleared, so the remaining chunks stay for the new writer. The old writer still posts
        // message 1 with itself on exit, and handleMessage ignores it because it is no longer
        // writeThread.
        if (writeThread != null) {
            writeThread.stopped = true;
            writeThread.interrupt();
        }
        writeThread = new WriteThread(stream);
        writeThread.start();
        TvsLog.info(TAG, "Decoder-START WriteWorkThread : " + writeThread);
    }

    @Override
    public void playFrom(String tag, int pos) {
        // Seeking is not supported, and every call throws.
        throw new RuntimeException("unSupport seekTo.");
    }

    @Override
    public long getPosition() {
        // Always returns 0; elapsed time is reported by getDuration instead.
        return 0L;
    }

    @Override
    public void removeListener(IMediaPlayerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void prepare(String tag) {
        TvsLog.info(TAG, "pause " + playState);
        if (playState == PlayState.PLAYING) {
            audioTrack.pause();
            playState = PlayState.PAUSED;
            notifyPaused();
        }
    }

    @Override
    public void setUrl(String tag) {
        TvsLog.info(TAG, "stop " + playState + ", thread : " + writeThread);
        if (playState == PlayState.PLAYING || playState == PlayState.PREPARE_PLAYING || playState == PlayState.PAUSED) {
            playState = PlayState.STOPPED;
            if (writeThread != null) {
                writeThread.cancel();
            }
            try {
                if ((audioTrack != null) && audioTrack.getPlayState() != 0) {
                    TvsLog.debug(TAG, "stop-PlayState:" + audioTrack.getPlayState());
                    audioTrack.pause();
                    audioTrack.flush();
                    TvsLog.debug(TAG, "stop-ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
                TvsLog.errorWithCause(TAG, "stop()", e);
            }
            notifyStopped();
        }
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void cancelPlay(String tag) {
        TvsLog.info(TAG, "resume " + playState);
        if (playState == PlayState.PAUSED) {
            audioTrack.play();
            playState = PlayState.PLAYING;
            notifyPlaying();
        }
    }

    /**
     * Tries AudioTrack.getLatency and then AudioManager.getOutputLatency(streamType) through
     * reflection, and returns the first non-null result, which is used as milliseconds; a missing
     * method or any other exception just moves on to the next option.
     */
    private int computeLatency() {
        int latency;
        try {
            Integer latencyR = (Integer) audioTrack.getClass().getMethod("getLatency").invoke(audioTrack);
            TvsLog.debug(TAG, "getStreamEstimatedLatency() getLatencyResult: " + latencyR);
            if (latencyR != null) {
                latency = latencyR;
                return latency;
            }
        } catch (Exception e) {
        }
        try {
            // As a side effect, this also stores the AudioManager in its field.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            Method m = audioManager.getClass().getMethod("getOutputLatency", int.class);
            int streamType = audioTrack.getStreamType();
            Integer latencyR = (Integer) m.invoke(audioManager, streamType);
            TvsLog.debug(TAG, "getStreamEstimatedLatency() streamType: " + streamType + ", latency: " + latencyR);
            if (latencyR != null) {
                latency = latencyR;
                return latency;
            }
        } catch (Exception e) {
        }

        // fixed estimate when neither reflective lookup works
        return 291;
    }

    private final int streamMode = AudioTrack.MODE_STREAM;

    /**
     * One writer is started per play() call: it starts the track, feeds it chunks from the source
     * queue until it is stopped, the queue is drained or an exception occurs, and then schedules
     * the completion message.
     */
    final class WriteThread extends Thread {
        private AudioQueue tvsStream;
        private LinkedBlockingDeque<byte[]> dataQueue;
        /**
         * Declared volatile because play() and cancel() set it from other threads while run()
         * polls it.
         */
        private volatile boolean stopped;

        public WriteThread(AudioQueue tvsStream) {
            TvsLog.debug(TAG, "new WriteWorkThread " + tvsStream.tag + this);
            this.tvsStream = tvsStream;
            // This is the same deque object as the queue's chunks, so clearing it in cancel()
            // discards the source's unplayed audio.
            dataQueue = this.tvsStream.chunks;
            TvsLog.info(TAG, "WriteWorkThread minBufferSize=" + minBufferSize);
        }

        /**
         * The order matters: the flag ends the loop, clearing drops queued data, and the interrupt
         * wakes a thread blocked in take().
         */
        public void cancel() {
            TvsLog.debug(TAG, "stopWrite : " + this);
            this.stopped = true;
            dataQueue.clear();
            this.interrupt();
        }

        @Override
        public void run() {
            super.run();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (audioTrack != null) {
                // This also restarts a track that setUrl left paused and flushed.
                audioTrack.play();
            }
            while (!stopped) {
                try {

                    // The drained check runs only before each blocking take(), not while the
                    // thread waits.
                    if (tvsStream.isDrained()) {
                        // 播放结束
                        break;
                    }
                    // Blocks until a chunk arrives; an interrupt surfaces as InterruptedException,
                    // which the catch below turns into loop exit.
                    byte[] data = dataQueue.take();

                    // The stream carries no audio format, so the track stays at 16 kHz mono.
                    initAudioTrack(sampleRate, 1);

                    // Null or empty chunks are skipped without any write.
                    if (data != null && data.length > 0) {
                        long startT = System.currentTimeMillis();
                        int writen = audioTrack.write(data, 0, data.length);
                        long endT = System.currentTimeMillis();
                        TvsLog.info(TAG, "WriteWorkThread " + this + " Decoder-write writen bytes: " + writen + ", used time: " + (endT - startT));
                    }
                } catch (Exception e) {
                    TvsLog.errorWithCause(TAG, this + " Decoder-WriteWorkThread Exception.", e);
                    // Any exception, including an interrupt, ends the writer, which still goes on
                    // to schedule completion.
                    break;
                }
            }
            TvsLog.debug(TAG, this + " Decoder-bytesWritten finished.mAudioTrack.getPlayState()=" + audioTrack.getPlayState());


            handler.removeMessages(1);
            // Completion is posted latencyTime ms later, for example 291 ms with the fixed
            // estimate, so buffered audio has time to play first; msg.obj carries this writer so
            // handleMessage can tell which writer finished.
            handler.sendMessageDelayed(handler.obtainMessage(1, this), latencyTime);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {

        TvsLog.debug(TAG, "handleMessage message.what=" + msg.what);
        // Message 1 means a writer finished; only the current writer's counts. After stop the
        // state is STOPPED, so it turns COMPLETED silently.
        if (msg.what == 1 && msg.obj == writeThread) {

            if (playState == PlayState.PLAYING) {
                playState = PlayState.COMPLETED;
                notifyCompleted();
            } else {
                playState = PlayState.COMPLETED;
            }
        }

        return false;
    }

}
