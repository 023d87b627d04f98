/*
 * Produces a text label for the device's system build by probing vendor-specific system properties
 * through PhonePropertiesUtil, and keeps the result in a static field. getRomInfoOrUpdate is the
 * lazy entry point: it returns the stored label when it is valid, and otherwise starts detection
 * once on a background thread and returns DEFAULT_ROM_INFO in the meantime. When detection
 * finishes, the label is stored through setRomInfo and onUpdate is dispatched through
 * romInfoCallbacks, so listeners should re-read getRomInfo at that point.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.event.StickyCallbackProxy;
import com.tencent.qqmusic.module.common.functions.Action1;

import java.util.concurrent.atomic.AtomicBoolean;

public class RomInfoManager {
    public static final String TAG = "RomInfoManager";
    public static final String UNKNOWN = "unknown";
    /**
     * Computed once at class load; for example, brand X and manufacturer Y give "X/Y/unknown".
     * Because of the trailing segment, isUnknownProperty reports this label as unknown.
     */
    public static final String DEFAULT_ROM_INFO = String.format("%s/%s/%s", Build.BRAND, Build.MANUFACTURER, UNKNOWN);
    /**
     * Set to true by the first getRomInfoOrUpdate call that finds no valid label, and never reset,
     * so that method launches background detection at most once per process.
     */
    public static final AtomicBoolean updateStarted = new AtomicBoolean(false);

    /**
     * Null until setRomInfo runs. It is written from the background task and read by any caller.
     */
    public static String romInfo = null;

    public static String getRomInfo() {
        return romInfo;
    }

    public static String setRomInfo(String romInfo) {
        RomInfoManager.romInfo = romInfo;
        return romInfo;
    }

    public static String getDetectedRomInfo() {
        return detectRomInfo();
    }

    public static String getDefaultRomInfo() {
        return DEFAULT_ROM_INFO;
    }

    /**
     * Checks properties in a fixed order and returns on the first one that isValidProperty
     * accepts, so a device exposing two of them is labelled by the earlier one. Each probe spawns
     * a getprop process unless PhonePropertiesUtil has already cached that name.
     */
    public static String detectRomInfo() {
        /*小米*/
        String miui = PhonePropertiesUtil.getSystemProperty("ro.miui.ui.version.name");
        if (isValidProperty(miui)) {
            return "XiaoMi/MIUI/" + miui;
        }

        /*华为*/
        String huawei = PhonePropertiesUtil.getSystemProperty("ro.build.version.emui");
        if (isValidProperty(huawei)) {
            return "HuaWei/EMOTION/" + huawei;
        }

        /*联想*/
        String lenovoSeries = PhonePropertiesUtil.getSystemProperty("ro.lenovo.series");
        if (isValidProperty(lenovoSeries)) {
            // Only the series property is validated. The appended value comes from a separate
            // lookup, which can be "" or, after an IOException, the text "null".
            return "Lenovo/VIBE/" + PhonePropertiesUtil.getSystemProperty("ro.build.version.incremental");
        }

        /*努比亚*/
        String nubia = PhonePropertiesUtil.getSystemProperty("ro.build.nubia.rom.name");
        if (isValidProperty(nubia)) {
            return "Zte/NUBIA/" + nubia +
                    "_" + PhonePropertiesUtil.getSystemProperty("ro.build.nubia.rom.code");
        }

        /*魅族*/
        String meizu = PhonePropertiesUtil.getSystemProperty("ro.meizu.product.model");
        if (isValidProperty(meizu)) {
            return "Meizu/FLYME/" + PhonePropertiesUtil.getSystemProperty("ro.build.display.id");
        }

        /*OPPO*/
        String coloros = PhonePropertiesUtil.getSystemProperty("ro.build.version.opporom");
        if (isValidProperty(coloros)) {
            return "Oppo/COLOROS/" + coloros;
        }

        /*VIVO*/
        String vivo = PhonePropertiesUtil.getSystemProperty("ro.vivo.os.build.display.id");
        if (isValidProperty(vivo)) {
            return "vivo/FUNTOUCH/" + vivo;
        }

        /*HTC*/
        String htc = PhonePropertiesUtil.getSystemProperty("ro.aa.romver");
        if (isValidProperty(htc)) {
            return "htc/" + htc
                    + "/" + PhonePropertiesUtil.getSystemProperty("ro.build.description");
        }

        /*TCL*/
        String lewa = PhonePropertiesUtil.getSystemProperty("ro.lewa.version");
        if (isValidProperty(lewa)) {
            return "tcl/" + lewa + "/" + PhonePropertiesUtil.getSystemProperty("ro.build.display.id");
        }

        /*金立AMIGO*/
        String amigo = PhonePropertiesUtil.getSystemProperty("ro.gn.gnromvernumber");
        if (isValidProperty(amigo)) {
            return "amigo/" + amigo
                    + "/" + PhonePropertiesUtil.getSystemProperty("ro.build.display.id");
        }

        /*酷比*/
        String dido = PhonePropertiesUtil.getSystemProperty("ro.build.tyd.kbstyle_version");
        if (isValidProperty(dido)) {
            return "dido/" + dido;
        }

        // Fallback when no probe matched: the brand plus two more property reads, either of which
        // may be empty, giving for example "brand//" when both are missing.
        return Build.BRAND + "/"
                + PhonePropertiesUtil.getSystemProperty("ro.build.fingerprint") + "/"
                + PhonePropertiesUtil.getSystemProperty("ro.build.rom.id");
    }

    public static boolean isValidProperty(String property) {
        // Rejects null, "" and the literal "fail", which are the values treated here as no result.
        return !TextUtils.isEmpty(property) && !"fail".equals(property);
    }

    public static boolean isUnknownProperty(String property) {
        return TextUtils.isEmpty(property) || property.contains(UNKNOWN);
    }

    public static String getRomInfoOrUpdate() {
        // A detected label is returned directly; null or "fail" falls through to the update path.
        if (isValidProperty(romInfo)) {
            return romInfo;
        }

        // getAndSet makes the check and the mark one atomic step. Among concurrent callers, only
        // the one that sees false schedules the task, and the rest go straight to the default.
        if (!updateStarted.getAndSet(true)) {
            Global.runInBackground(new Runnable() {
                @Override
                public void run() {
                    setRomInfo(getDetectedRomInfo());
                    // Guards against an empty detection result so that listeners always read a
                    // non-empty label.
                    if (TextUtils.isEmpty(getRomInfo())) {
                        setRomInfo(getDefaultRomInfo());
                    }

                    CMLog.logger.info(TAG, "[onRealRomInfoUpdate] " + getRomInfo());
                    romInfoCallbacks.dispatch(new Action1<RomInfoCallback>() {
                        @Override
                        public void call(RomInfoCallback romInfoCallback) {
                            romInfoCallback.onUpdate();
                        }
                    });
                }
            });
        }

        // Returned even to the caller that just started detection. The detected label is seen only
        // by later calls or through the callback.
        return RomInfoManager.DEFAULT_ROM_INFO;
    }

    public interface RomInfoCallback {
        void onUpdate();
    }

    public static final StickyCallbackProxy<RomInfoCallback> romInfoCallbacks = new StickyCallbackProxy<>();
}
