// Stand-in for the TekEngine effect renderer's TekEngineLib.Interface.TekEffectImplement (outside library, not served;
// the real one draws through a native GL engine). Here the view is a plain View, an effect folder
// that exists reports READY (3) and a missing one ERROR (5), and while started and visible each
// frame asks the shader for its values as the engine would, with the audio clock advancing at the
// set speed while playing.
package TekEngineLib.Interface;

import TekEngineLib.Render.TekBaseShader;
import TekEngineLib.State.TekProxyLog;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TekEffectImplement implements ITekEffectInterface {
    public static final int STATE_READY = 3;
    public static final int STATE_ERROR = 5;
    private static final long FRAME_MS = 33;

    public interface TekStateListener {
        void onStateChange(int state, int errorCode, String info);
    }

    private Context context;
    private TekStateListener stateListener;
    private TekBaseShader shader;
    private View view;
    private String cryptKey;
    private final Map<String, Object> params = new HashMap<String, Object>();
    private boolean playing;
    private boolean running;
    private float speed = 1f;
    private long audioTimestamp;
    private long clockBase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running || view == null) {
                return;
            }
            TekBaseShader s = shader;
            if (s != null) {
                s.getParamMap();
            }
            view.postDelayed(this, FRAME_MS);
        }
    };

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStateListener(TekStateListener listener) {
        this.stateListener = listener;
    }

    public void setShader(TekBaseShader shader) {
        this.shader = shader;
    }

    @Override
    public TekBaseShader getShader() {
        return shader;
    }

    public View createView() {
        if (view == null) {
            view = new View(context);
        }
        return view;
    }

    public void setCryptKey(String key) {
        this.cryptKey = key;
    }

    public void updateEffect(String resourceDir) {
        boolean ok = resourceDir != null && new File(resourceDir).exists();
        TekProxyLog.i("TekEffectImplement", "updateEffect " + resourceDir + " exists=" + ok);
        if (stateListener != null) {
            stateListener.onStateChange(ok ? STATE_READY : STATE_ERROR, ok ? 0 : -1, resourceDir);
        }
    }

    @Override
    public synchronized void setParam(String key, Object value) {
        if (value instanceof Map && params.get(key) instanceof Map) {
            @SuppressWarnings("unchecked") Map<Object, Object> old = (Map<Object, Object>) params.get(key);
            old.putAll((Map<?, ?>) value);
        } else if (value instanceof Map) {
            params.put(key, new HashMap<Object, Object>((Map<?, ?>) value));
        } else {
            params.put(key, value);
        }
    }

    @Override
    public synchronized void updateAudioPlaying(boolean playing) {
        audioTimestamp = getAudioTimestamp();
        clockBase = System.currentTimeMillis();
        this.playing = playing;
    }

    @Override
    public synchronized void updateAudioTimestamp(long timestampMs) {
        audioTimestamp = timestampMs;
        clockBase = System.currentTimeMillis();
    }

    @Override
    public synchronized long getAudioTimestamp() {
        if (!playing) {
            return audioTimestamp;
        }
        return audioTimestamp + (long) ((System.currentTimeMillis() - clockBase) * speed);
    }

    @Override
    public synchronized void updateSpeed(float speed) {
        audioTimestamp = getAudioTimestamp();
        clockBase = System.currentTimeMillis();
        this.speed = speed;
    }

    @Override
    public void start() {
        if (!running && view != null) {
            running = true;
            view.post(frame);
        }
    }

    @Override
    public void pause() {
        running = false;
        if (view != null) {
            view.removeCallbacks(frame);
        }
    }

    @Override
    public void destory() {
        pause();
        view = null;
        shader = null;
    }
}
