package com.lordaren.qqmusiccar.base;

import android.app.Application;
import android.content.res.Configuration;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

import java.io.File;

/**
 * Keeps which skin is applied. Strategy -1 goes back to the default skin, 4 loads a skin file
 * (which must exist), any other strategy names a built-in skin. A skin whose name holds "dark"
 * is the dark mode (1), any other the light mode (0); the default skin follows day/night.
 */
public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_FILE = 4;

    private static volatile SkinCompatManager instance;

    private volatile String skinName = "";
    private volatile int strategy = SKIN_LOADER_STRATEGY_NONE;

    public static SkinCompatManager getInstance() {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager();
                }
            }
        }
        return instance;
    }

    /** 0: day (light), 1: night (dark), from the application's configuration. */
    public int getDayNightMode() {
        Application app = UtilContext.getApp();
        if (app == null) {
            return 0;
        }
        int uiMode = app.getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
    }

    /** Mode of the skin applied now: 0 light, 1 dark. */
    public int getSkinMode() {
        if (strategy == SKIN_LOADER_STRATEGY_NONE) {
            return getDayNightMode();
        }
        return new File(skinName).getName().contains("dark") ? 1 : 0;
    }

    public synchronized boolean loadSkinSync(String skinName, int strategy) {
        if (strategy == SKIN_LOADER_STRATEGY_FILE && (skinName == null || !new File(skinName).isFile())) {
            return false;
        }
        this.skinName = strategy == SKIN_LOADER_STRATEGY_NONE || skinName == null ? "" : skinName;
        this.strategy = strategy;
        return true;
    }
}
