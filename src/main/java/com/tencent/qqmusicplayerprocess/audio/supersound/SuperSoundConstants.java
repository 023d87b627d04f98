/*
 * Holds the SuperSound constants and the table of built-in EQ presets. Static initialization runs
 * in textual order. radio is computed first from a config check. Each preset is then created with
 * integer-valued gains and divided in place by radio. Finally the static block adds the presets to
 * eqMap, keyed by name. EqSetting's string constructor reads eqMap to turn a preset name back into
 * its id. The nested interfaces group error codes, effect types, preset params and intensity
 * limits.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;

import java.util.LinkedHashMap;
import java.util.Map;

public class SuperSoundConstants {
    /**
     * EQ预设值
     */
    public static final int EQ_ID_CLOSE = 0;

    /**
     * Id given to parsed settings whose name is neither a preset in eqMap nor CLOSE's name.
     */
    public static final int EQ_ID_CUSTOM = 10000;

    private static final String TAG = "SuperSoundConstants";

    /**
     * LinkedHashMap keeps insertion order, so iteration runs from the pop preset to the country
     * preset as the static block adds them.
     */
    public static final Map<String, EqSetting> eqMap = new LinkedHashMap<>();

    /**
     * Declared before the presets so that it is initialized before they divide by it. Placed below
     * them, they would divide by the default 0.0f.
     */
    public static final float radio = getRatio();

    /**
     * Each preset has ten bands, matching CLOSE. Example: with radio 2 these gains become {2, 1,
     * 0, -1.5, -3, -3, -1.5, 0, 0.5, 1.5}; with radio 1 they stay as written.
     */
    private static final EqSetting EQ_POP = EqSetting.create(1, "流行", new float[]{4, 2, 0, -3, -6, -6, -3, 0, 1, 3}).divide(radio);
    private static final EqSetting EQ_DANCE = EqSetting.create(2, "舞曲", new float[]{7, 6, 3, 0, 0, -4, -6, -6, 0, 0}).divide(radio);
    private static final EqSetting EQ_BLUES = EqSetting.create(3, "蓝调", new float[]{3, 6, 8, 3, -2, 0, 4, 7, 9, 10}).divide(radio);
    private static final EqSetting EQ_CLASSIC = EqSetting.create(4, "古典", new float[]{0, 0, 0, 0, 0, 0, -6, -6, -6, -8}).divide(radio);
    private static final EqSetting EQ_JAZZ = EqSetting.create(5, "爵士", new float[]{0, 0, 0, 5, 5, 5, 0, 3, 4, 5}).divide(radio);
    private static final EqSetting EQ_SLOW = EqSetting.create(6, "慢歌", new float[]{5, 4, 2, 0, -2, 0, 3, 6, 7, 8}).divide(radio);
    private static final EqSetting EQ_ELECTRONIC = EqSetting.create(7, "电子乐", new float[]{6, 5, 0, -5, -4, 0, 6, 8, 8, 7}).divide(radio);
    private static final EqSetting EQ_ROCK = EqSetting.create(8, "摇滚", new float[]{7, 4, -4, 7, -2, 1, 5, 7, 9, 9}).divide(radio);
    private static final EqSetting EQ_COUNTRY = EqSetting.create(9, "乡村", new float[]{5, 6, 2, -5, 1, 1, -5, 3, 8, 5}).divide(radio);

    static {
        // Keys are the preset names, so a repeated name would replace the earlier entry.
        eqMap.put(EQ_POP.name, EQ_POP);
        eqMap.put(EQ_DANCE.name, EQ_DANCE);
        eqMap.put(EQ_BLUES.name, EQ_BLUES);
        eqMap.put(EQ_CLASSIC.name, EQ_CLASSIC);
        eqMap.put(EQ_JAZZ.name, EQ_JAZZ);
        eqMap.put(EQ_SLOW.name, EQ_SLOW);
        eqMap.put(EQ_ELECTRONIC.name, EQ_ELECTRONIC);
        eqMap.put(EQ_ROCK.name, EQ_ROCK);
        eqMap.put(EQ_COUNTRY.name, EQ_COUNTRY);
    }

    private SuperSoundConstants() {
    }

    /**
     * 预设EQ增益的缩小倍数
     */
    private static float getRatio() {
        // Gives 2 when the config check is true and 1 otherwise, and logs the chosen value.
        float ratio = QQMusicConfigNew.isNotificationEnabled() ? 2 : 1;
        MLog.r(TAG, "getRatio ratio = " + ratio);
        return ratio;
    }

    /**
     * 广播Action
     */
    public interface BroadcastAction {
        /**
         * Evaluated when the interface is first initialized, so the service context must be
         * available by then. Appending the package name makes the action differ per app package.
         */
        String ACTION_STATE_CHANGED = "ACTION_STATE_CHANGED" + SuperSoundConstants.class.getSimpleName() + QQPlayerServiceNew.getServiceContext().getPackageName();
    }

    /**
     * 错误码定义
     */
    public interface ErrorCode {
        /**
         * 操作成功
         */
        int ERROR_SUPERSOUND_SUCCESS = 0;
        /**
         * 失败
         */
        int ERROR_SUPERSOUND_FAILED = -1;
        /**
         * 参数错误
         */
        int ERROR_SUPERSOUND_PARAM = 1000;
        /**
         * 不支持当前效果
         */
        int ERROR_SUPERSOUND_NOT_SUPPORT = 1001;
        /**
         * 加载模型空间不足
         */
        int ERROR_SUPERSOUND_NO_MEMORY = 1002;
        /**
         * 加载模型错误
         */
        int ERROR_SUPERSOUND_LOAD_MODEL = 1003;
        /**
         * 已设置模型
         */
        int ERROR_SUPERSOUND_HAS_SET_MODEL = 1004;
        /**
         * 未加载模型
         */
        int ERROR_SUPERSOUND_NOT_LOAD_MODEL = 1005;

        /**
         * 配置文件未找到
         */
        int ERROR_SUPERSOUND_CONFIG_NOT_FOUND = 2004;
        /**
         * 路径不存在
         */
        int ERROR_SUPERSOUND_PATH_NOT_EXISTS = 2003;
        /**
         * 文件不存在
         */
        int ERROR_SUPERSOUND_FILE_NOT_EXISTS = 2007;
    }

    /**
     * 模块的类型定义
     */
    public interface EffectType {

        /**
         * 无效果
         */
        int SUPERSOUND_NONE_TYPE = -1;

        /**
         * 空间
         */
        int SUPERSOUND_SURROUND_TYPE = 500;

        /**
         * 低音
         */
        int SUPERSOUND_BASS_TYPE = 501;

        /**
         * 人声
         */
        int SUPERSOUND_VOCAL_TYPE = 502;
    }

    /**
     * Continues the numbering after the effect types, 500 to 502, with 503 to 506.
     */
    public interface PresetParams {
        int STUDIO_PRESET = 503;
        int WARM_PRESET = 504;
        int RETRO_PRESET = 505;
        int WIDE_PRESET = 506;
    }

    /**
     * 效果强度设置 范围[0,127]
     */
    public interface EffectIntensity {
        //DFX
        float SUPERSOUND_DFX_DEFAULT = 0.0f;
        /**
         * DFX intensities span 0 to 127 and default to 0.
         */
        float SUPERSOUND_DFX_MAX = 127.0f;
        float SUPERSOUND_DFX_MIN = 0.0f;

        //Tuning Param
        float SUPERSOUND_PARAM_MAX = 127.0f;
        float SUPERSOUND_PARAM_MIN = 0.0f;
        /**
         * Tuning parameters share the 0 to 127 range but default to 63, near its middle.
         */
        float SUPERSOUND_PARAM_DEFAUT = 63.0f;
    }
}
