// Stand-in for com.tencent.qqmusic.supersound.SuperSoundJni (the maker's sound-effect engine, a JNI
// wrapper of a native library that can't be had). The main effect instance processes in place and
// passes the sound through unchanged; an attached loudness meter (effect type 87) measures what
// passes (mean square level, answered to command 26 as a little-endian float in dB). The effects
// that need the native models (super resolution, spatial audio, vocal/accompaniment mixing, speed
// control, therapy sound generation) are not available: their create calls return 0, which the
// callers already handle.
package com.tencent.qqmusic.supersound;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In this stub, engine and effect handles come from one shared counter starting at 1, so 0 never
 * names an instance. Processing leaves the samples untouched and only feeds attached loudness
 * meters, whose reply is 10·log10 of the mean square, or -70 dB when no samples or only silence
 * were measured. For example, a full-scale square wave gives a mean square of 1 and so 0 dB.
 */
public final class SuperSoundJni {
    static final int AE_LOUDNESS = 87;
    static final int CMD_GET_LOUDNESS = 26;
    static final int ERR_INVALID = -1;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Inst> insts = new ConcurrentHashMap<Long, Inst>();
    private static final Map<Long, Ae> aes = new ConcurrentHashMap<Long, Ae>();

    private static final class Inst {
        final List<Ae> effects = new ArrayList<Ae>();
    }

    private static final class Ae {
        final int type;
        double sumSquares;
        long samples;

        Ae(int type) {
            this.type = type;
        }
    }

    private SuperSoundJni() {
    }

    // ---- engine set-up ----

    public static void supersound_register_func() {
    }

    public static int supersound_init_path(String rootPath, String unitedRequestPath) {
        return 0;
    }

    public static int supersound_set_ugc_effect_root_dir(String dir) {
        return 0;
    }

    public static int supersound_init(int mode) {
        return 0;
    }

    public static int supersound_download_config(int mode) {
        return 0;
    }

    public static String supersound_get_vesion() {
        return "passthrough";
    }

    // ---- main instance: processes in place, sound unchanged ----

    public static long supersound_create_inst(int sampleRate, int channels) {
        if (sampleRate <= 0 || channels <= 0) {
            return 0;
        }
        long h = nextHandle.getAndIncrement();
        insts.put(h, new Inst());
        return h;
    }

    public static int supersound_destory_inst(long inst) {
        return insts.remove(inst) == null ? ERR_INVALID : 0;
    }

    public static int supersound_flush_out(long inst) {
        return insts.containsKey(inst) ? 0 : ERR_INVALID;
    }

    public static int supersound_set_effect(long inst, int effect, int onOff) {
        return insts.containsKey(inst) ? 0 : ERR_INVALID;
    }

    public static int supersound_load_aep_set_params(long inst, String path) {
        return insts.containsKey(inst) && path != null && new File(path).exists() ? 0 : ERR_INVALID;
    }

    public static long supersound_create_ae_inst(int type) {
        long h = nextHandle.getAndIncrement();
        aes.put(h, new Ae(type));
        return h;
    }

    public static int supersound_set_ae_effect(long inst, long[] aeInsts) {
        Inst i = insts.get(inst);
        if (i == null) {
            return ERR_INVALID;
        }
        synchronized (i) {
            i.effects.clear();
            if (aeInsts != null) {
                for (long a : aeInsts) {
                    Ae ae = aes.get(a);
                    if (ae != null) {
                        i.effects.add(ae);
                    }
                }
            }
        }
        return 0;
    }

    /** Sends a command to an attached effect; the loudness meter answers CMD_GET_LOUDNESS into data. */
    public static int ae_dispatcher(long ae, int cmd, int arg1, int arg2, byte[] data, float value) {
        Ae a = aes.get(ae);
        if (a == null) {
            return ERR_INVALID;
        }
        if (a.type == AE_LOUDNESS && cmd == CMD_GET_LOUDNESS && data != null && data.length >= 4) {
            float db;
            synchronized (a) {
                db = a.samples == 0 || a.sumSquares == 0 ? -70f : (float) (10 * Math.log10(a.sumSquares / a.samples));
            }
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putFloat(0, db);
        }
        return 0;
    }

    /** 16-bit PCM in place: left unchanged; out[0] gets the count given. */
    public static int supersound_process_all(long inst, byte[] pcm, int count, int[] out) {
        Inst i = insts.get(inst);
        if (i == null || pcm == null) {
            return ERR_INVALID;
        }
        int n = Math.min(pcm.length / 2, Math.max(count, 0));
        synchronized (i) {
            for (Ae a : i.effects) {
                if (a.type == AE_LOUDNESS) {
                    synchronized (a) {
                        for (int k = 0; k < n; k++) {
                            double s = (short) ((pcm[2 * k] & 0xFF) | (pcm[2 * k + 1] << 8)) / 32768.0;
                            a.sumSquares += s * s;
                        }
                        a.samples += n;
                    }
                }
            }
        }
        if (out != null && out.length > 0) {
            out[0] = count;
        }
        return 0;
    }

    /** Float PCM in place: left unchanged; out[0] gets the count given. */
    public static int supersound_processf_all(long inst, float[] pcm, int count, int[] out) {
        Inst i = insts.get(inst);
        if (i == null || pcm == null) {
            return ERR_INVALID;
        }
        int n = Math.min(pcm.length, Math.max(count, 0));
        synchronized (i) {
            for (Ae a : i.effects) {
                if (a.type == AE_LOUDNESS) {
                    synchronized (a) {
                        for (int k = 0; k < n; k++) {
                            a.sumSquares += (double) pcm[k] * pcm[k];
                        }
                        a.samples += n;
                    }
                }
            }
        }
        if (out != null && out.length > 0) {
            out[0] = count;
        }
        return 0;
    }

    // ---- audio feature analysis: not available ----

    public static long audio_feature_analyzer_create_inst(int sampleRate, int channels) {
        return 0;
    }

    public static int audio_feature_analyzer_set_buf_data(long inst, boolean buffered) {
        return ERR_INVALID;
    }

    public static int audio_feature_analyzer_seek(long inst, long timeMs) {
        return ERR_INVALID;
    }

    public static int audio_feature_analyzer_push(long inst, byte[] pcm, int count) {
        return ERR_INVALID;
    }

    public static int audio_feature_analyzer_pushf(long inst, float[] pcm, int count) {
        return ERR_INVALID;
    }

    public static void audio_feature_analyzer_destroy_inst(long inst) {
    }

    /** No analyzer, so no feature: always null (typed by the caller, an SSAudioFeature). */
    public static <T> T audio_feature_analyzer_get_feature(long inst, long positionMs, int types) {
        return null;
    }

    // ---- super resolution: not available ----

    public static long supersound_hrs_create_inst(int sampleRate, int channels, int mode, int quality, String modelPath,
            String libPath, String irPath, float rtfMax, int[] outSampleRate) {
        if (outSampleRate != null && outSampleRate.length > 0) {
            outSampleRate[0] = sampleRate;
        }
        return 0;
    }

    public static void supersound_hrs_destroy_inst(long inst) {
    }

    public static int supersound_hsr_nn_active(long inst) {
        return ERR_INVALID;
    }

    public static int supersound_hrs_process_in(long inst, byte[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int supersound_hrs_process_out(long inst, byte[] out, int count, int[] processed) {
        return none(processed);
    }

    public static int supersound_hrs_processf_in(long inst, float[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int supersound_hrs_processf_out(long inst, float[] out, int count, int[] processed) {
        return none(processed);
    }

    public static int supersound_hsr_set_protection_param(long inst, int a, float protect, int b) {
        return ERR_INVALID;
    }

    public static int supersound_hsr_reset_param(long inst, int sampleRate, int quality) {
        return ERR_INVALID;
    }

    public static int supersound_hsr_flush_out(long inst) {
        return ERR_INVALID;
    }

    public static int supersound_hrs_set_control_flag(long inst, boolean hd, boolean updateToMax) {
        return ERR_INVALID;
    }

    // ---- spatial audio: not available ----

    public static long ss_spatial_audio_create_inst(int sampleRate, int type, int param) {
        return 0;
    }

    public static int ss_spatial_audio_set_car_aep_paths(long inst, String[] paths, int param) {
        return ERR_INVALID;
    }

    public static int ss_spatial_modify_complete(long inst) {
        return ERR_INVALID;
    }

    public static int ss_spatial_audio_process_in(long inst, byte[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_spatial_audio_process_out(long inst, byte[] out, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_spatial_audio_processf_in(long inst, float[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_spatial_audio_processf_out(long inst, float[] out, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_spatial_audio_flush_out(long inst) {
        return ERR_INVALID;
    }

    public static void ss_spatial_audio_destroy_inst(long inst) {
    }

    // ---- vocal / accompaniment mixing: not available ----

    public static long ss_vocal_accomp_mix_create_inst(int sampleRate, int channels) {
        return 0;
    }

    public static int ss_vocal_accomp_mix_set_weight(long inst, float vocal, float accomp) {
        return ERR_INVALID;
    }

    public static int ss_vocal_accomp_mix_process_in(long inst, byte[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_vocal_accomp_mix_process_out(long inst, byte[] out, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_vocal_accomp_mix_processf_in(long inst, float[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_vocal_accomp_mix_processf_out(long inst, float[] out, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_vocal_accomp_mix_flush_out(long inst) {
        return ERR_INVALID;
    }

    public static void ss_vocal_accomp_mix_destroy_inst(long inst) {
    }

    // ---- speed control: not available ----

    public static long ss_psctrl_create_inst(int sampleRate, int channels, float speed, int timeMs) {
        return 0;
    }

    public static int ss_psctrl_set_multiple(long inst, float speed) {
        return ERR_INVALID;
    }

    public static int ss_psctrl_process_input(long inst, byte[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_psctrl_process_output(long inst, byte[] out, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_psctrl_processf_input(long inst, float[] in, int count, int[] processed) {
        return none(processed);
    }

    public static int ss_psctrl_processf_output(long inst, float[] out, int count, int[] processed) {
        return none(processed);
    }

    /** Without a speed controller, play time is the given time. */
    public static long ss_psctrl_get_actual_time(long inst, long timeMs) {
        return timeMs;
    }

    public static int ss_psctrl_seek(long inst, long timeMs) {
        return ERR_INVALID;
    }

    public static void ss_psctrl_destroy_inst(long inst) {
    }

    // ---- therapy sound generation: not available ----

    /** The resources are there when their folder (given with a trailing slash) exists. */
    public static boolean ss_bs_check_resource(String dirPrefix) {
        return dirPrefix != null && new File(dirPrefix).isDirectory();
    }

    public static long ss_bs_create_inst(String resDir, int channels, int frameSize, float intensity) {
        return 0;
    }

    public static int ss_bs_update_params(long inst, String config, String[] outConfig) {
        return ERR_INVALID;
    }

    public static int ss_bs_process_out(long inst, float[] out, int count, int[] produced) {
        return none(produced);
    }

    public static void ss_bs_destroy_inst(long inst) {
    }

    private static int none(int[] processed) {
        if (processed != null && processed.length > 0) {
            processed[0] = 0;
        }
        return ERR_INVALID;
    }

    // ---- effect catalogue: the catalogue comes with the native engine, so the stand-in has none ----

    public static SSRecommendItem[] supersound_get_recommend_item_list() {
        return new SSRecommendItem[0];
    }

    public static SSRecommendTagItem[] supersound_get_recommend_tag_item_list() {
        return new SSRecommendTagItem[0];
    }

    public static SSRecommendItem[] supersound_get_recommend_tag_child_item_list(int tagId) {
        return new SSRecommendItem[0];
    }

    public static SSUGCEffectItem[] supersound_get_ugc_effect_item_list() {
        return new SSUGCEffectItem[0];
    }
}
