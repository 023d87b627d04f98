/*
 * Sets up and runs a set of plugins for one application. A Builder collects the plugins, adds
 * three built-in ones and creates a FireEye, whose constructor also fills the static Global state.
 * init then stores the first instance as the process-wide singleton. start configures, initialises
 * and enables each reportable plugin and passes the collected report types to ReportMachine; stop
 * disables and destroys the plugins. Static setters write user, device and reporting settings into
 * Global.comInfo, and reportEvent sends events through a CommReportPlugin that is created on first
 * use.
 */
package com.lordaren.fireeye.lib.base;

import android.app.Application;
import android.text.TextUtils;

import com.lordaren.fireeye.lib.base.api.IFireEyeLog;
import com.lordaren.fireeye.lib.base.cosupload.CosUploadPlugin;
import com.lordaren.fireeye.lib.base.db.DBHelper;
import com.lordaren.fireeye.lib.base.lifecycle.ProcessUILifecycleOwner;
import com.lordaren.fireeye.lib.base.plugin.IPlugin;
import com.lordaren.fireeye.lib.base.plugin.Plugin;
import com.lordaren.fireeye.lib.base.plugin.safemode.PluginSafeMode;
import com.lordaren.fireeye.lib.base.report.ReportMachine;
import com.lordaren.fireeye.lib.base.util.Utils;
import com.lordaren.fireeye.lib.base.util.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class FireEye {

    public final Application application;

    /**
     * This is the same set the Builder filled, and stop clears it.
     */
    public final HashSet<Plugin> plugins;

    /**
     * The field is volatile, so isInitialized and getInstance see the value set under the lock in
     * init without taking the lock themselves.
     */
    public static volatile FireEye instance;

    public static final String TAG = "FireEye";

    /**
     * ensureReportPlugin creates this only while it is null, and build adds it to the new
     * instance's plugin set.
     */
    public static CommReportPlugin reportPlugin;

    public boolean debugEnabled;

    public static class Builder {
        public final String appId;
        public final Application application;
        public final HashSet<Plugin> plugins = new HashSet<>();

        public boolean debug;

        public String extraInfo;

        public Builder(Application app, String id) {
            if (app == null) {
                throw new RuntimeException(
                        "[Builder] param 'application' cannot be null");
            }

            if (id == null) {
                throw new RuntimeException(
                        "[Builder] param 'appId' cannot be null");
            }

            this.application = app;
            this.appId = id;
        }

        public Builder setExtraInfo(String info) {
            this.extraInfo = info;
            return this;
        }

        /**
         * Plugins are told apart by id, not by equals, so adding a second plugin with an id
         * already present throws. A null plugin fails at getPluginId.
         */
        public Builder addPlugin(Plugin plugin) {
            String name = plugin.getPluginId();
            Iterator<Plugin> itr = plugins.iterator();

            while (itr.hasNext()) {
                Plugin item = itr.next();
                if (name.equals(item.getPluginId())) {
                    throw new RuntimeException(
                            String.format(
                                    "[addPlugin] plugin with name %s already exist",
                                    name));
                }
            }

            plugins.add(plugin);
            return this;
        }

        public Builder setDebug(boolean enabled) {
            this.debug = enabled;
            return this;
        }

        /**
         * CommCfgPlugin, CosUploadPlugin and the shared report plugin go through addPlugin. build
         * therefore throws if the caller already added a plugin with one of their ids.
         */
        public FireEye build() {
            addPlugin(new CommCfgPlugin());
            addPlugin(new CosUploadPlugin());
            initReportPlugin();
            addPlugin(FireEye.getReportPlugin());
            // An empty extraInfo is passed on as null, so the constructor leaves Global's extra
            // info untouched.
            if (extraInfo == null || extraInfo.isEmpty()) {
                return new FireEye(application, appId, plugins, debug, null);
            } else {
                return new FireEye(application, appId, plugins, debug, extraInfo);
            }

        }
    }

    public static void initReportPlugin() {
        ensureReportPlugin();
    }

    public static CommReportPlugin getReportPlugin() {
        return reportPlugin;
    }

    /**
     * A null json is dropped. Otherwise the report plugin is created if needed and the event is
     * handed to it with its level.
     */
    public static void reportEvent(int level, JSONObject json) {
        if (json == null) {
            return;
        }
        ensureReportPlugin();
        reportPlugin.commonReport(level, json);

    }

    public static void setLogEnabled(boolean enabled) {
        Global.comInfo.setLogEnabled(enabled);
    }

    /**
     * Locking on the class means concurrent first calls create one CommReportPlugin, not two.
     */
    public static void ensureReportPlugin() {
        synchronized (FireEye.class) {
            if (reportPlugin == null) {
                reportPlugin = new CommReportPlugin();
            }
        }
    }

    /**
     * The first non-null instance wins. Later calls ignore their argument and return the stored
     * instance.
     */
    public static FireEye init(FireEye instance) {
        if (instance == null) {
            throw new RuntimeException("[init] param 'fireEye' cannot be null");
        }
        synchronized (FireEye.class) {
            if (FireEye.instance == null) {
                FireEye.instance = instance;
            }
        }
        return FireEye.instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * This setter and the similar ones below skip null or empty strings, leaving the earlier value
     * in place.
     */
    public static void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Global.comInfo.setUserId(userId);
        }
    }

    public static void setAppVersion(String appVersion) {
        if (!TextUtils.isEmpty(appVersion)) {
            Global.comInfo.setAppVersion(appVersion);
        }
    }

    public static void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            Global.comInfo.setChannel(channel);
        }

    }

    public static void setThreadExecutor(ExecutorService executor) {
        ThreadUtil.INSTANCE.setExecutor(executor);

    }

    public static void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            Global.comInfo.setDeviceId(deviceId);
        }
    }

    public static void setFlagEnabled(boolean enabled) {
        Global.comInfo.setEnabled(enabled);
    }

    public static void setLog(IFireEyeLog log) {
        FireEyeLog.setDelegate(log);
    }

    public static void setReportUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Global.comInfo.setReportUrl(url);
        }
    }

    /**
     * Does nothing for null or an unchanged id. Otherwise it updates both Global.comInfo and
     * ReportMachine, which keeps the two in step.
     */
    public static void updateUin(String uin) {
        if (uin == null) {
            return;
        }

        String oldUin = Global.comInfo.getUserId();
        if (uin.equals(oldUin)) {
            return;
        }

        Global.comInfo.setUserId(uin);
        ReportMachine.INSTANCE.setUserId(uin);
    }

    public static void putExtraInfo(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        Global.comInfo.getExtras().put(key, value);
    }

    /**
     * Throws until init has stored an instance; isInitialized checks the same thing without
     * throwing.
     */
    public static FireEye getInstance() {
        if (instance == null) {
            throw new RuntimeException("FireEye has not init.");
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Matches the exact runtime class name, so a subclass of clazz is not found. Returns null when
     * nothing matches.
     */
    public <T extends Plugin> T getPlugin(Class<T> clazz) {
        String name = clazz.getName();
        Iterator<Plugin> itr = plugins.iterator();

        while (itr.hasNext()) {
            Plugin item = itr.next();
            String itemName = item.getClass().getName();

            if (itemName.equals(name)) {
                @SuppressWarnings("unchecked")
                T ret = (T) item;
                return ret;
            }
        }

        return null;
    }

    /**
     * Looks a plugin up by its id instead of its class. An empty id gives null.
     */
    public Plugin findPluginByName(String pluginId) {
        if (TextUtils.isEmpty(pluginId) || plugins == null) {
            return null;
        }
        Iterator<Plugin> it = plugins.iterator();
        while (it.hasNext()) {
            Plugin plugin = it.next();
            if (pluginId.equals(plugin.getPluginId())) {
                return plugin;
            }
        }

        return null;
    }

    public HashSet<Plugin> getPlugins() {
        return plugins;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void start() {
        if (plugins == null || plugins.size() <= 0) {
            return;
        }

        // One timestamp is shared by every safe-mode record and removal in this run.
        final long timestamp = System.currentTimeMillis();
        final List<String> reportTypes = new ArrayList<>();
        final List<String> safeModePlugins = new ArrayList<>();

        JSONObject fireCfgs = ConfigManager.INSTANCE.getConfig();
        for (Plugin plugin : plugins) {
            final String pluginId = plugin.getPluginId();
            if (!plugin.isReportable()) {
                FireEyeLog.info(TAG, "[start] '" + pluginId + "' is not support");
                continue;
            }
            try {
                // A plugin in safe mode is skipped and its id is passed to ReportMachine. For
                // example, plugin A enabling ["x"] and plugin B in safe mode lead to start(["x"],
                // ["B"]).
                if (PluginSafeMode.INSTANCE.isPluginInSafeMode(pluginId)) {
                    FireEyeLog.error(TAG, "[start] '" + pluginId
                            + "' in safe mode, cannot init");

                    safeModePlugins.add(pluginId);
                    continue;
                }

                // The record is removed only after applyConfig, initWithApp and enable have all
                // returned, so it stays in place when any of them throws.
                PluginSafeMode.INSTANCE.record(pluginId, timestamp);

                // Each plugin's config is the JSON object stored under its id. Without one,
                // applyConfig gets null, and a value that is not an object throws into the catch
                // below.
                JSONObject cfgObj = null;
                if (fireCfgs != null && fireCfgs.has(pluginId)) {
                    cfgObj = fireCfgs.getJSONObject(pluginId);
                }

                FireEyeLog.info(TAG, "[start] " + pluginId + "`s cfg = " + cfgObj);
                plugin.applyConfig(cfgObj);

                plugin.initWithApp(application);

                List<String> types = plugin.enable();
                FireEyeLog.info(TAG, "[start] " + pluginId + " enable type = "
                        + types);
                if (types != null && types.size() > 0) {
                    reportTypes.addAll(types);
                }

                PluginSafeMode.INSTANCE.removeRecord(pluginId, timestamp);
            } catch (Throwable e) {
                FireEyeLog.errorWithThrowable(TAG, "[start] " + pluginId + ", err=", e);
            }
        }
        // This runs even when every plugin was skipped, in which case the lists are empty.
        ReportMachine.INSTANCE.start(reportTypes, safeModePlugins);
    }

    public void stop() {
        if (plugins != null && plugins.size() > 0) {

            Iterator<Plugin> itr = plugins.iterator();
            while (itr.hasNext()) {
                IPlugin plugin = itr.next();
                // Each plugin is disabled before it is destroyed. A failure in one plugin is
                // logged and the loop moves on to the next.
                try {
                    plugin.disable();
                    plugin.destroy();
                } catch (Throwable e) {
                    FireEyeLog.errorWithThrowable(TAG, "[stop] "
                            + plugin.getPluginId() + ", err=", e);
                }
            }

            // After the set is cleared, a later start returns at once because the set is empty.
            plugins.clear();
        }
    }

    /**
     * The constructor is private, so instances come only from Builder.build. It writes
     * process-wide Global state, so every FireEye built replaces the application, app id, database
     * helper and file, even when init keeps an earlier instance.
     */
    private FireEye(Application application, String appId, HashSet<Plugin> plugins,
                    boolean debugEnabled, String extraInfo) {
        FireEyeLog.debug(TAG, "appId = " + appId);
        this.application = application;
        this.plugins = plugins;
        this.debugEnabled = debugEnabled;

        Global.application = application;
        Global.comInfo.setAppId(appId);
        Global.dbHelper = DBHelper.obtain(application);
        Global.file = Utils.getFile(application);

        if (extraInfo != null) {
            Global.comInfo.setExtraInfo(extraInfo);
        }
        ProcessUILifecycleOwner.INSTANCE.init(application);
    }
}
