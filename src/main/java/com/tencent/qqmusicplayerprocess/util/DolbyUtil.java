/*
 * Decides whether the device can decode the AC-4 or E-AC-3 JOC audio format, records that verdict,
 * and collects a running loudness measurement of decoded output. init picks the format and either
 * reuses or recomputes a support flag (1 supported, 0 not, -1 never checked) kept in the
 * PREFS_NAME SharedPreferences, then copies it into cachedAc4Support or cachedEac3Support, which
 * isDolbySupported and its siblings read. Recomputing asks MediaCodecList for a matching decoder;
 * in strict mode, testActualDolbyDecode also opens a bundled test file with MediaCodecDecoder
 * under a 30-second main-looper timeout. While no mean loudness is stored, the opened decoder is
 * handed to startLoudnessMeasure, whose SuperSound callback feeds the decoded data through an
 * effect instance and passes the reading to addLoudnessTestResult. All state is static, and
 * useEac3Joc, set by init, selects the keys, test file and cache field that the flag, test and
 * cache methods use.
 */
package com.tencent.qqmusicplayerprocess.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.config.ProcessUtil;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.codec.MediaCodecDecoder;
import com.tencent.qqmusic.qzdownloader.utils.FileUtils;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager;
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.Utils;

import java.io.File;

public class DolbyUtil {
    public static final String TAG = "DolbyUtil";

    public static final String PREFS_NAME = "dolby";

    /**
     * Lazily opened by getPrefs, getSupportFlag and saveSupportFlag from UtilContext.e() with mode
     * 0 (private). Every key below is stored in this one file.
     */
    public static SharedPreferences prefs;

    /**
     * 是否支持杜比
     */
    public static final String KEY_SUPPORT_DOLBY = "KEY_DEVICE_SUPPORT_DOLBY";

    /**
     * 杜比AC4测试文件
     */
    public static final String TEST_FILE_M4A = "test_dolby.m4a";

    /**
     * 缓存的 AC4 格式解码支持情况
     */
    public static int cachedAc4Support = -1;

    /**
     * 是否支持杜比EAC3
     */
    public static final String KEY_SUPPORT_EAC3 = "KEY_DEVICE_SUPPORT_DOLBY_EAC3";

    /**
     * 杜比eac3-joc格式测试文件
     */
    public static final String TEST_FILE_EAC3_JOC = "test_dolby_eac3_joc1.mp4";

    /**
     * 缓存的 EAC3 格式解码支持情况
     */
    public static int cachedEac3Support = -1;

    /**
     * Written at the end of every init and compared by the next one. Under isDolbyStrictCheck()
     * the version code and Build.TIME gate reuse, and a stored format that differs from the
     * requested one forces a recheck.
     */
    public static final String KEY_LAST_CHECK_VERSION = "KEY_LAST_CHECK_DOLBY_VERSION";
    public static final String KEY_LAST_CHECK_BUILD_TIME = "KEY_LAST_CHECK_DOLBY_BUILD_TIME";
    public static final String KEY_LAST_CHECK_USE_EAC3 = "KEY_LAST_CHECK_DOLBY_USE_EAC3";

    /**
     * addLoudnessTestResult keeps the raw readings as a ';'-joined string, the running mean, how
     * many readings that mean covers, and whether the mean has settled.
     */
    public static final String KEY_LOUDNESS_TEST_RESULTS = "KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_RESULTS";
    public static final String KEY_LOUDNESS_TEST_AVG = "KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS";
    public static final String KEY_LOUDNESS_TEST_COUNT = "KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_COUNT";
    public static final String KEY_LOUDNESS_TEST_FINISHED = "KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_FINISHED";
    /**
     * The settle rule needs lastTestCount of at least 10, so the 11th reading is the earliest that
     * can set the finished flag, and only if it moves the mean by 0.3 or less.
     */
    public static final int MIN_LOUDNESS_TEST_COUNT = 10;
    public static final float LOUDNESS_TOLERANCE = 0.3f;

    /**
     * Created lazily on the main looper by createTimeoutHandler. testActualDolbyDecode posts
     * MSG_DECODE_TIMEOUT before decoder.init and removes it right after, so the message fires only
     * when init runs longer than DECODE_TIMEOUT_MS (30 000 ms).
     */
    public static Handler timeoutHandler;

    public static final int MSG_DECODE_TIMEOUT = 100;

    public static final long DECODE_TIMEOUT_MS = 30 * 1000;

    /**
     * True until init sets it. It chooses which prefs key, test file, codec MIME match and cached
     * field the other methods use.
     */
    public static boolean useEac3Joc = true;

    public static boolean getUseEac3Joc() {
        return useEac3Joc;
    }

    /**
     * Returns the value just stored so a caller can set and read it in one expression. Nothing is
     * written to prefs.
     */
    public static int setCachedEac3Support(int support) {
        DolbyUtil.cachedEac3Support = support;
        return DolbyUtil.cachedEac3Support;
    }

    public static int setCachedAc4Support(int support) {
        cachedAc4Support = support;
        return DolbyUtil.cachedAc4Support;
    }

    /**
     * Synchronized on the class so that two readings cannot interleave their read-modify-write of
     * the list, mean and count. Each value is still written with its own apply().
     */
    public synchronized static void addLoudnessTestResult(float result) {
        // 只添加负数结果
        if(result >= 0) {
            MLog.i(TAG,"addDolbyMediaCodecLoudnessTestResult invalid result");
            return;
        }
        // The first reading is stored bare and later ones are appended after ';', giving e.g.
        // "-20.5;-21.0".
        String loudnessTestResults = getPrefs().getString(KEY_LOUDNESS_TEST_RESULTS, "");
        if(TextUtils.isEmpty(loudnessTestResults)) {
            getPrefs().edit().putString(KEY_LOUDNESS_TEST_RESULTS, (loudnessTestResults + result)).apply();
        } else {
            getPrefs().edit().putString(KEY_LOUDNESS_TEST_RESULTS, (loudnessTestResults + ";" + result)).apply();
        }
        // 计算这次的平均值
        float lastLoudnessTestAvgResult = getPrefs().getFloat(KEY_LOUDNESS_TEST_AVG, 0f);
        int lastTestCount = getPrefs().getInt(KEY_LOUDNESS_TEST_COUNT, 0);
        SDKLog.info(TAG,"addDolbyMediaCodecLoudnessTestResult lastLoudnessTestAvgResult = " +
                lastLoudnessTestAvgResult + " lastTestCount = " + lastTestCount +
                " testResult = " + result);
        // A count of 0, meaning nothing stored yet, starts the mean at this reading. The settle
        // check is skipped because there is no earlier mean to compare with.
        if(lastTestCount <= 0) {
            getPrefs().edit().putFloat(KEY_LOUDNESS_TEST_AVG, result).apply();
            getPrefs().edit().putInt(KEY_LOUDNESS_TEST_COUNT, 1).apply();
            SDKLog.info(TAG,"save " + KEY_LOUDNESS_TEST_AVG + ":" + DolbyUtil.getAvgLoudness());
        } else {
            int newTestCount = lastTestCount + 1;
            // Incremental mean, e.g. 2 readings averaging -20 plus a new -23: newTestCount = 3 and
            // the mean becomes 2*(-20)/3 + (-23)/3 = -21.
            float newLoudnessTestAvgResult = lastTestCount * lastLoudnessTestAvgResult / (float) newTestCount +
                    result / (float) newTestCount;
            SDKLog.info(TAG,"addDolbyMediaCodecLoudnessTestResult newLoudnessTestAvgResult = " +
                    newLoudnessTestAvgResult);
            getPrefs().edit().putFloat(KEY_LOUDNESS_TEST_AVG, newLoudnessTestAvgResult).apply();
            getPrefs().edit().putInt(KEY_LOUDNESS_TEST_COUNT, newTestCount).apply();
            // 认为完成测试的准则
            if(Math.abs(newLoudnessTestAvgResult - lastLoudnessTestAvgResult) <= LOUDNESS_TOLERANCE && (lastTestCount >= MIN_LOUDNESS_TEST_COUNT)) {
                // Example: 10 readings average -20 and then -22 arrives. The new mean is (10*(-20)
                // - 22)/11 ≈ -20.18, a change of 0.18 ≤ 0.3 with lastTestCount = 10, so the test
                // is marked finished. Nothing here clears the flag again.
                getPrefs().edit().putBoolean(KEY_LOUDNESS_TEST_FINISHED, true).apply();
            }
        }
    }

    /**
     * Assembles four bytes with buf[offset] as the lowest byte and reinterprets the bits as an
     * IEEE 754 float, e.g. 00 00 80 3F gives 0x3F800000 = 1.0f. Needs offset + 3 < buf.length, or
     * indexing throws.
     */
    public static float readFloatLittleEndian(byte[] buf, int offset) {
        int i = ((buf[offset] & 0xff)|
                ((buf[offset + 1] & 0xff) << 8)|
                ((buf[offset + 2] & 0xff) << 16)|
                ((buf[offset + 3] & 0xff) << 24));
        return Float.intBitsToFloat(i);
    }

    /**
     * Always false when QQMusicConfigNew.isDolbyLoudnessTestSkipped() is true. Otherwise a test is needed only while the
     * stored mean still reads 0.
     */
    public static boolean needsLoudnessTest() {
        if(QQMusicConfigNew.isDolbyLoudnessTestSkipped()) {
            return false;
        }
        // 检测本地是否有平均值，有的话就不测了
        float lastLocalLoudnessTestAvg = getAvgLoudness();
        // Only negative readings are ever averaged in, so the stored mean stays 0 until the first
        // accepted reading is stored. KEY_LOUDNESS_TEST_FINISHED plays no part in this decision.
        boolean needLoudnessTest = lastLocalLoudnessTestAvg == 0f;
        if(needLoudnessTest) {
            SDKLog.info(TAG, "[checkNeedTestPcmOutputLoudness] superSoundInit:" + SuperSoundManager.getInstance().isReady());
        }
        return needLoudnessTest;
    }

    public static boolean isLoudnessTestUnfinished() {
        return !getPrefs().getBoolean(KEY_LOUDNESS_TEST_FINISHED, false);
    }

    public static String getLoudnessTestResults() {
        return getPrefs().getString(KEY_LOUDNESS_TEST_RESULTS, "");
    }

    /**
     * Returns the saved flag for the current format, or -1 when none has been saved. It reads
     * prefs directly, unlike isDolbySupported, which reads the cached fields.
     */
    public static int getSupportFlag() {
        if (null == prefs) {
            prefs = UtilContext.e().getSharedPreferences(PREFS_NAME, 0);
        }
        int support;
        if (useEac3Joc) {
            support = prefs.getInt(KEY_SUPPORT_EAC3, -1);
        } else {
            support = prefs.getInt(KEY_SUPPORT_DOLBY, -1);
        }
        return support;
    }

    public static float getAvgLoudness() {
        return getPrefs().getFloat(KEY_LOUDNESS_TEST_AVG, 0f);
    }

    public static SharedPreferences getPrefs() {
        if (null == prefs) {
            prefs = UtilContext.e().getSharedPreferences(PREFS_NAME, 0);
        }
        return prefs;
    }

    /**
     * Returns 0 when the package lookup throws. init then stores and compares that 0 like any
     * other version code.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "getVersionCode");
            MLog.l(TAG, e);
        }
        return versionCode;
    }

    /**
     * Writes to whichever format key useEac3Joc selects at call time, which is why init sets
     * useEac3Joc before any check or save.
     */
    public static void saveSupportFlag(int flag) {
        if (null == prefs) {
            prefs = UtilContext.e().getSharedPreferences(PREFS_NAME, 0);
        }
        if (useEac3Joc) {
            prefs.edit().putInt(KEY_SUPPORT_EAC3, flag).apply();
        } else {
            prefs.edit().putInt(KEY_SUPPORT_DOLBY, flag).apply();
        }
    }

    /**
     * Reuses the saved flag when allowed. Otherwise it reruns the codec-list check and, under
     * isDolbyStrictCheck(), a real decode. The result is stored both in prefs and in the cache field for the
     * format.
     */
    public static void init(boolean useEac3JocFormat, boolean tryAgain) {
        long startTime = System.currentTimeMillis();
        MLog.f(TAG, "init useEac3JocFormat: " + useEac3JocFormat + ", forceRefresh = "
                + tryAgain + ", is64:" + Utils.is64Bit() + " isPlayer:" + ProcessUtil.isQQPlayerProcess(UtilContext.e()));
        // Set before getSupportFlag so that the read, the later save and the cache field all refer
        // to the requested format.
        useEac3Joc = useEac3JocFormat;
        int currentVersionCode = getVersionCode(UtilContext.e());
        long currentBuildTime = Build.TIME;
        boolean reEvaluateDolby = false;
        int result = getSupportFlag();
        // Without isDolbyStrictCheck(), only a saved 1 is reused; a saved 0 or -1 triggers a new check on every
        // call.
        if (result >= 1) {
            reEvaluateDolby = true;
        }
        boolean useResult = reEvaluateDolby;
        if (QQMusicConfigNew.isDolbyStrictCheck()) {
            // Under strict check a saved 0 is reusable as well, not only a saved 1.
            useResult = result >= 0;
            // Under isDolbyStrictCheck(), a saved 0 or 1 is reused only if the build time and version code match
            // those saved by the last init.
            if (getPrefs().getLong(KEY_LAST_CHECK_BUILD_TIME, 0L) != currentBuildTime ||
                    getPrefs().getInt(KEY_LAST_CHECK_VERSION, 0) != currentVersionCode) {
                useResult = false;
            }
        }
        // The default here is useEac3Joc, which already equals useEac3JocFormat, so a first run
        // with no stored format is not forced to recheck; a changed format or tryAgain always is.
        // Example: strict mode, saved 1, same build and version, but the last run used AC-4 and
        // this one E-AC-3 JOC, so the check reruns.
        if (getPrefs().getBoolean(KEY_LAST_CHECK_USE_EAC3, useEac3Joc) != useEac3JocFormat || tryAgain) {
            useResult = false;
        }
        if (!useResult) {
            boolean isSupportDolbyImsDecoder = checkImsDecoderSupport();
            boolean actualTestSuccess = true;
            // Without isDolbyStrictCheck(), actualTestSuccess stays true and the codec list alone decides.
            if (QQMusicConfigNew.isDolbyStrictCheck()) {
                if (isSupportDolbyImsDecoder) {
                    actualTestSuccess = testActualDolbyDecode();
                } else {
                    actualTestSuccess = false;
                }
            }
            // Under strict check a device passes only if a decoder is listed and the test file
            // also decodes. Otherwise the listing alone decides, and the result is saved for the
            // current format.
            if (isSupportDolbyImsDecoder && actualTestSuccess) {
                result = 1;
            } else {
                result = 0;
            }
            SDKLog.debug(TAG, "useEac3JocFormat,first test, isSupportDolbyImsDecoderInternel:" +
                    isSupportDolbyImsDecoder + ", testActuralDolbyDecode:" + actualTestSuccess);
            saveSupportFlag(result);
        } else {
            SDKLog.debug(TAG, "isSupportDolby:" + result);
            // 不需要再去检测，但loudness还未测试且支持杜比时，再测一次loudness
            if(result == 1 && needsLoudnessTest()) {
                SDKLog.warn(TAG, "start recheck DolbyPcmOutputLoudness");
                // Here testActualDolbyDecode is called only for its loudness side effect. Its
                // result is just logged, and the reused flag stays as it is.
                if(!testActualDolbyDecode()) {
                    SDKLog.error(TAG, "start recheck DolbyPcmOutputLoudness failed");
                }
            }
        }
        // The cache field is set on both branches, so isDolbySupported reflects the last init even
        // when the stored flag was reused.
        if (useEac3Joc) {
            SDKLog.debug(TAG, "init check result:" + result +
                    " cost:" + (System.currentTimeMillis() - startTime));
            cachedEac3Support = result;
        } else {
            SDKLog.debug(TAG, "init check result not useEac3JocFormat:" + result);
            cachedAc4Support = result;
        }
        // Stored after every init, whether the flag was reused or not, so the next strict
        // comparison uses this run's format, build time and version.
        getPrefs().edit().putBoolean(KEY_LAST_CHECK_USE_EAC3, useEac3Joc).apply();
        getPrefs().edit().putLong(KEY_LAST_CHECK_BUILD_TIME, currentBuildTime).apply();
        getPrefs().edit().putInt(KEY_LAST_CHECK_VERSION, currentVersionCode).apply();
    }

    public static void createTimeoutHandler() {
        // Bound to the main looper, so handleMessage runs on the main thread. On timeout it only
        // zeroes the current format's cached field and leaves the saved prefs flag unchanged.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_DECODE_TIMEOUT) {
                    SDKLog.info(TAG, "mediaCodec timeout");
                    if (getUseEac3Joc()) {
                        setCachedEac3Support(0);
                    } else {
                        setCachedAc4Support(0);
                    }
                }
            }
        };
    }

    /**
     * A value of -1 (not checked) and a value of 0 both read as unsupported.
     */
    public static boolean isAc4Supported() {
        return cachedAc4Support > 0;
    }

    public static boolean isDolbySupported() {
        return useEac3Joc ? isEac3JocSupported() : isAc4Supported();
    }

    public static boolean isEac3JocSupported() {
        return cachedEac3Support > 0;
    }

    public static boolean checkImsDecoderSupport() {
        SDKLog.info(TAG, "isSupportDolbyAC4ImsDecoderInternel");
        // Only decoders count, and the first match returns. Because of contains(),
        // "audio/eac3-joc" also matches "audio/eac3", so under isDolbyStrictCheck() any E-AC-3 decoder is
        // accepted.
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        // A null codec array yields false, as does a device whose decoders list none of the
        // matching MIME types.
        if (infos != null) {
            for (MediaCodecInfo info : infos) {
                if (!info.isEncoder()) {
                    String[] types = info.getSupportedTypes();
                    for (String type : types) {
                        SDKLog.debug(TAG, "getSupportedTypes,type:" + type);
                        if (useEac3Joc) {
                            if (type.contains("audio/eac3-joc") || (QQMusicConfigNew.isDolbyStrictCheck() && type.contains("audio/eac3"))) {
                                SDKLog.info(TAG, "[isSupportDolbyImsDecoderInternel] eac3 support: " + type);
                                return true;
                            }
                        } else if (type.contains("audio/ac4")) {
                            SDKLog.info(TAG, "[isSupportDolbyAC4ImsDecoderInternel] support: " + type);
                            return true;
                        }
                    }
                }
            }
        }
        SDKLog.info(TAG, "[isSupportDolbyImsDecoderInternel] check not support for has no eac3-joc MediaCodecInfo");
        return false;
    }

    public static double getDolbyOutputLevel(double maxLevel, double gain, double peak) {
        // Example: gain 2, peak 0.5, maxLevel -5 gives valueDB = -20. The boost is
        // 20·log10(0.891/0.5) ≈ 5.02, below both the cap maxLevel - valueDB = 15 and the limit of
        // 20, so the result is ≈ -14.98.
        double valueDB = -18 - gain;
        SDKLog.info(TAG,"getDolbyOutputLevel gain = " + gain + " peak = " + peak + " realLoudness = " + valueDB);
        // 10^-0.05 ≈ 0.891, the amplitude whose 20·log10 is -1. A peak at or above it gets no
        // boost.
        double maxLinMeasAmp = Math.pow(10,-0.05);
        double powerValueOfDialog;

        // 峰值低于阈值时，按剩余空间提升输出电平，最多提升20
        if (peak < maxLinMeasAmp) {
            // The tiny offset keeps a peak of 0 from dividing by zero. The boost is the headroom
            // in dB between the peak and the threshold.
            double applyBoost = (0.00000001 + peak);
            applyBoost = Math.log10(maxLinMeasAmp/applyBoost) * 20;
            applyBoost = Math.min(applyBoost, maxLevel - valueDB);
            // If maxLevel is already below valueDB, the cap turns negative and this floor makes
            // the boost 0, so the level is never lowered.
            applyBoost = Math.max(0,applyBoost);
            powerValueOfDialog = valueDB + Math.min(20,applyBoost);
        } else {
            powerValueOfDialog = valueDB;
        }
        return powerValueOfDialog;
    }

    /**
     * Registers a SuperSoundManager init callback that drains the decoder through a SuperSound
     * effect instance, stores the resulting reading, and then closes source and releases decoder.
     */
    public static void startLoudnessMeasure(File testFile, FileStreamDataSource source, MediaCodecDecoder decoder) {
        // 测量音频文件的 loudness
        SuperSoundManager.getInstance().addInitCallback((inited) -> {
            long supersound_inst = 0;
            try {
                // Returning here still runs the finally block, so source and decoder are released
                // even when SuperSound failed to initialize.
                if(!inited) {
                    SDKLog.error(TAG, "[testActuralDolbyDecode] SuperSoundManager init failed");
                    return null;
                }

                // Create SuperSound instance.
                AudioInformation info = decoder.getAudioInformation();
                // Missing or nonpositive audio info falls back to 44100 Hz, 2 channels and a
                // bitDepth of 2.
                int sampleRate = info != null && info.getSampleRate() > 0 ? (int) info.getSampleRate() : 44100;
                int channel = info != null && info.getChannels() > 0 ? info.getChannels() : 2 ;
                int bitDepth = info != null && info.getBitDepth() > 0 ? info.getBitDepth() : 2 ;
                supersound_inst = SuperSoundJni.supersound_create_inst(sampleRate, channel);

                long aeInst = SuperSoundJni.supersound_create_ae_inst(87);
                long[] fc = new long[1];
                fc[0] = aeInst;
                SuperSoundJni.supersound_set_ae_effect(supersound_inst,fc);

                byte[] frameBuffer = new byte[512];
                int decodeLen = 0;
                // Decodes 512 bytes at a time until decodeData returns 0 or less. Each chunk is
                // passed with decodeLen / bitDepth as its count, e.g. 512 / 2 = 256.
                while ((decodeLen = decoder.decodeData(frameBuffer.length, frameBuffer)) > 0) {
                    int[] pOutFrames = new int[1];
                    SuperSoundJni.supersound_process_all(supersound_inst, frameBuffer, decodeLen / bitDepth , pOutFrames);
                }

                byte[] testFileLoudnessByte = new byte[4];
                SuperSoundJni.ae_dispatcher(aeInst, 26, 0, 0, testFileLoudnessByte, 0.0f);
                SuperSoundJni.supersound_destory_inst(supersound_inst);
                // Zeroing the handle after destroy keeps the catch block from destroying the
                // instance a second time if a later step throws.
                supersound_inst = 0;

                float testFileLoudness = readFloatLittleEndian(testFileLoudnessByte,0);
                // addLoudnessTestResult drops non-negative readings, so only a negative value
                // reaches the stored mean.
                addLoudnessTestResult(testFileLoudness);
                SDKLog.info(TAG, "testActuralDolbyDecode testFileLoudness = " + testFileLoudness);
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "lambda$testDolbyMediaCodecLoudness$0");
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "lambda$testDolbyMediaCodecLoudness$0");
                SDKLog.info(TAG, "testActuralDolbyDecode calculate loudness e = " + e);
                if (supersound_inst != 0) {
                    SuperSoundJni.supersound_destory_inst(supersound_inst);
                }
            } finally {
                // Runs on success, failure and the early return alike, so the callback always
                // closes the source and releases the decoder it was handed.
                try {
                    source.close();
                    decoder.release();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "lambda$testDolbyMediaCodecLoudness$0");
                }
            }
            return null;
        });
    }

    /**
     * Returns true only when MediaCodecDecoder.init returns 0 on the test file for the current
     * format. Any other return code or any exception gives false.
     */
    public static boolean testActualDolbyDecode() {
        String file = UtilContext.e().getCacheDir().getAbsolutePath();
        // Makes sure a separator sits between the cache directory path and the file name.
        if (!file.endsWith(File.separator)) {
            file = file + File.separator;
        }
        String testFileName;
        if(useEac3Joc) {
            testFileName = TEST_FILE_EAC3_JOC;
        } else {
            testFileName = TEST_FILE_M4A;
        }
        File testFile = new File(file + testFileName);
        FileStreamDataSource source = null;
        MediaCodecDecoder decoder = null;
        // 交给 loudness 测量后由其负责释放
        boolean needRelease = true;
        try {
            // FileUtils.copyAssetsFile is called only when the file is missing or empty, so an existing
            // non-empty file is reused.
            if (!testFile.exists() || (testFile.length() == 0)) {
                FileUtils.copyAssetsFile(UtilContext.getApp(), testFileName, file + testFileName);
            }
            source = new FileStreamDataSource(testFile);
            decoder = new MediaCodecDecoder();
            // The handler is created once and reused across calls.
            if (timeoutHandler == null) {
                createTimeoutHandler();
            }
            timeoutHandler.sendMessageDelayed(
                    timeoutHandler.obtainMessage(MSG_DECODE_TIMEOUT),
                    DECODE_TIMEOUT_MS);
            int decode = decoder.init(source);
            // Removed as soon as init returns, so the timeout message stays pending only while
            // init is still running.
            timeoutHandler.removeMessages(MSG_DECODE_TIMEOUT);
            if (decode == 0) {
                SDKLog.info(TAG, "[testActuralDolbyDecode] decode ret == 0 fileName:" + testFileName);
                if (needsLoudnessTest()) {
                    // Ownership of source and decoder passes to startLoudnessMeasure, so the
                    // finally block must not close them here.
                    needRelease = false;
                    startLoudnessMeasure(testFile, source, decoder);
                }
                return true;
            } else {
                SDKLog.error(TAG, "[testActuralDolbyDecode] decode ret != 0, ret: " + decode);
            }
        } catch (Exception ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "testActuralDolbyDecode");
            MethodCallLogger.logException(ex, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "testActuralDolbyDecode");
            SDKLog.exception(TAG, "[testActuralDolbyDecode] ex", ex);
            // Clears a pending timeout if the exception came after it was posted. timeoutHandler
            // can still be null when the failure came before it was created.
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_DECODE_TIMEOUT);
            }
        } finally {
            // Applies to every path except the hand-off to startLoudnessMeasure, including the
            // early return of true when no loudness test is needed.
            if (needRelease) {
                try {
                    if (source != null) {
                        source.close();
                    }
                    if (decoder != null) {
                        decoder.release();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "testActuralDolbyDecode");
                }
            }
        }
        return false;
    }

}
