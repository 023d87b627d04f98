// Stand-in for the TekEngine effect renderer's TekEngineLib.Interface.ITekEffectInterface (outside library, not served).
package TekEngineLib.Interface;

import TekEngineLib.Render.TekBaseShader;

public interface ITekEffectInterface {
    TekBaseShader getShader();

    void setParam(String key, Object value);

    void updateAudioPlaying(boolean playing);

    void updateAudioTimestamp(long timestampMs);

    long getAudioTimestamp();

    void updateSpeed(float speed);

    void start();

    void pause();

    void destory();
}
