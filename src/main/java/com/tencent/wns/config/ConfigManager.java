/*
 * Keeps two saved configuration snapshots, a main one and a business one, and shares them with the
 * rest of the app. Each snapshot maps section names to key/value maps and is stored in an
 * app-private file through a custom Externalizable layout. The singleton loads the main snapshot
 * when it is built and, if that snapshot has any non-empty sections, passes a copy to two
 * handlers; the business snapshot is loaded only on first use. updateConfig works on a thread
 * pool: it decodes byte-encoded sections, saves selected ones into the main snapshot, merges all
 * of them into the business snapshot, then hands a copy to the handlers and to Observers. mainLock
 * guards mainConfig and busiLock guards busiConfig, while dispatch and notification run outside
 * both locks.
 */
package com.tencent.wns.config;

import android.content.Context;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.log.PerfLog;
import com.tencent.base.os.ThreadPool2;
import com.tencent.wns.log.WnsLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

// 负责WNS配置及业务配置的读取、合并、存储与分发
public final class ConfigManager extends Observable {
	private static final String TAG = "WNS#ConfigManager";
	/**
	 * Written into every saved file; loadConfig throws away a file whose stored version differs,
	 * so raising this makes all older files be ignored.
	 */
	private static final int VERSION = 2;

	/**
	 * Created eagerly, so the constructor and its file read run when this class is first used.
	 */
	private static ConfigManager INSTANCE = new ConfigManager();

	public ConfigStore settingsHandler = null;
	public ConfigHelper busiHandler = null;

	String busiConfigFileName = "wns_configBusiV1";
	String wnsConfigFileName = "wns_configWnsV1";

	private Config mainConfig, busiConfig;
	Context appContext = null;

	/**
	 * The handlers must be created before loadMainConfig, because it may dispatch to them, and
	 * appContext must be set first, because loadConfig returns null without a context.
	 */
	private ConfigManager() {
		long startTime = System.currentTimeMillis();

		settingsHandler = new ConfigStore();
		busiHandler = new ConfigHelper();

		appContext = Global.getContext();

		loadMainConfig();

		long endTime = System.currentTimeMillis();
		PerfLog.warn("ConfigManager init=" + (endTime - startTime));
	}

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Read under mainLock because updateConfig writes mSceneFlag from a pool thread.
	 */
	public final int getSceneFlag() {
		int sceneFlag = 0;
		synchronized (mainLock) {
			sceneFlag = mainConfig.mSceneFlag;
		}
		return sceneFlag;
	}

	public final ConfigStore getSettingsHandler() {
		return settingsHandler;
	}

	public final ConfigHelper getBusiHandler() {
		return busiHandler;
	}

	/**
	 * Loads the business snapshot on first call and returns a two-level copy, so callers cannot
	 * change the stored sections; the result is null when no section has entries.
	 */
	public final Map<String, Map<String, Object>> getBusiConfig() {
		synchronized (busiLock) {
			loadBusiConfig();
			return copyConfigMap(busiConfig.value);
		}
	}

	private void reloadConfig() {
		appContext = Global.getContext();

		loadMainConfig();
	}

	private Object mainLock = new Object();
	private Object busiLock = new Object();

	/**
	 * The copy is taken under the lock, but the handlers are called after it is released, so they
	 * never run while holding mainLock.
	 */
	private void loadMainConfig() {
		Map<String, Map<String, Object>> cfg = null;

		synchronized (mainLock) {
			mainConfig = loadConfig(wnsConfigFileName, appContext);
			if (mainConfig != null) {
				cfg = copyConfigMap(mainConfig.value);
				WnsLogger.info(TAG, "config file exists!");
			} else {
				// A missing file, a read error or a version mismatch all end here with an empty
				// Config, so mainConfig is never null after this method.
				mainConfig = new Config();
				WnsLogger.error(TAG, "config file not exists!");
			}
		}

		// 在锁外分发配置
		dispatchConfig(cfg);
	}

	/**
	 * busiConfig stays null until the first call; after that the null check means the file is read
	 * only once.
	 */
	private void loadBusiConfig() {
		synchronized (busiLock) {
			// 双重检查，防止重复加载
			if (busiConfig == null) {
				synchronized (busiLock) {
					busiConfig = loadConfig(busiConfigFileName, appContext);
					if (busiConfig != null) {
						WnsLogger.info(TAG, "busi config file exists!");
					} else {
						busiConfig = new Config();
						WnsLogger.error(TAG, "busi config file not exists!");
					}
				}
			}
		}
	}

	/**
	 * Unlike loadBusiConfig, this always re-reads the file and replaces the in-memory snapshot.
	 */
	private void reloadBusiConfig() {
		synchronized (busiLock) {
			busiConfig = loadConfig(busiConfigFileName, appContext);

			if (busiConfig != null) {
				WnsLogger.info(TAG, "busi config file exists!");
			} else {
				busiConfig = new Config();
				WnsLogger.error(TAG, "busi config file not exists!");
			}
		}
	}

	/**
	 * Stream layout: scene flag int, version int, Cookies as UTF, a section count, then for each
	 * section its key, an entry count, and key/object pairs.
	 */
	static final class Config implements Externalizable {
		private static final long serialVersionUID = 7089438007967540671L;

		int mSceneFlag = 0;
		String Cookies = null;
		int version = ConfigManager.VERSION;
		Map<String, Map<String, Object>> value;
		{
			// Set in an instance initializer so that both the constructor and readExternal start
			// with a non-null map.
			value = new HashMap<String, Map<String, Object>>();
		}

		Config() {
			// An empty string rather than null, since writeUTF throws NullPointerException on
			// null.
			Cookies = "";
			mSceneFlag = 0;
		}

		public void readExternal(ObjectInput input) throws IOException,
				ClassNotFoundException {
			int configSize = 0;

			mSceneFlag = input.readInt();
			version = input.readInt();
			Cookies = input.readUTF();

			int mapCount = input.readInt();
			// Only counts from 1 to 999 are accepted; a zero or an out-of-range count leaves the
			// map empty.
			if (mapCount > 0 && mapCount < 1000) {
				Map<String, Object> sectionValue = null;

				while (mapCount-- > 0) {
					String sectionKey = input.readUTF();
					sectionValue = null;

					int sectionCount = input.readInt();
					if (sectionCount > 0 && sectionCount < 1000) {
						sectionValue = new HashMap<String, Object>();

						while (sectionCount-- > 0) {
							String valueKey = input.readUTF();
							Object valueObj = input.readObject();

							sectionValue.put(valueKey, valueObj);

							configSize++;
						}
					}

					// A section written with count 0 is read but not stored, so it does not come
					// back as an empty map.
					if (sectionKey != null && sectionValue != null) {
						value.put(sectionKey, sectionValue);
					}
				}
			}

			WnsLogger.info(TAG, "read cfg.size " + configSize);
		}

		public void writeExternal(ObjectOutput output) throws IOException {
			int configSize = 0;

			output.writeInt(mSceneFlag);
			output.writeInt(version);
			output.writeUTF(Cookies);

			int mapCount = value.size();
			output.writeInt(mapCount);
			if (mapCount > 0) {
				for (Map.Entry<String, Map<String, Object>> entry : value
						.entrySet()) {
					String sectionKey = entry.getKey();
					Map<String, Object> sectionValue = entry.getValue();

					output.writeUTF(sectionKey);
					if (sectionValue != null) {
						output.writeInt(sectionValue.size());

						for (Map.Entry<String, Object> entryValue : sectionValue
								.entrySet()) {
							String valueKey = entryValue.getKey();
							Object valueObj = entryValue.getValue();

							output.writeUTF(valueKey);
							output.writeObject(valueObj);

							configSize++;
						}
					} else {
						// A null section is written with count 0, which readExternal then skips.
						output.writeInt(0);
					}
				}
			}

			WnsLogger.info(TAG, "save cfg.size " + configSize);
		}
	}

	/**
	 * Replaces the whole section rather than merging keys. Capacity is size/0.75+1, so 6 entries
	 * gives 9, which avoids a rehash. A null or empty section returns false and leaves the
	 * existing one in place.
	 */
	static boolean mergeSection(String sectionKey,
			Map<String, Object> sectionValue, Config cfg) {
		// 拷贝一份section后再存入配置
		if (cfg.value != null && sectionValue != null
				&& !sectionValue.isEmpty()) {
			Map<String, Object> value = new HashMap<String, Object>(
					(int) (sectionValue.size() / 0.75) + 1);
			value.putAll(sectionValue);
			cfg.value.put(sectionKey, value);
			return true;
		}

		return false;
	}

	/**
	 * Contents are not compared: any non-empty incoming section counts as a change and leads to a
	 * save.
	 */
	private boolean mergeConfig(Map<String, Map<String, Object>> cfg,
			Config typeCfg) {
		boolean hasChange = false;
		if (typeCfg.value != null && cfg != null) {
			for (String index : cfg.keySet()) {
				Map<String, Object> sectionValue = cfg.get(index);
				if (mergeSection(index, sectionValue, typeCfg)) {
					hasChange = true;
				}
			}
		}
		return hasChange;
	}

	private static final String EMPTY_STRING = "";

	public static String getEmptyString() {
		return EMPTY_STRING;
	}

	/**
	 * Overwrites the file in private mode; failures are only logged, and nothing is written when
	 * there is no context.
	 */
	void saveConfig(final String pfileName, final Externalizable cfg) {
		WnsLogger.info(TAG, "saving cfg to file " + pfileName);

		if (appContext == null) {
			return;
		}

		ObjectOutputStream objOut = null;
		try {
			FileOutputStream fileOut = appContext.openFileOutput(pfileName,
					Context.MODE_PRIVATE);
			objOut = new ObjectOutputStream(new BufferedOutputStream(fileOut));
			cfg.writeExternal(objOut);
		} catch (Exception e) {
			WnsLogger.error(TAG, "saveConfig fail", e);
		} finally {
			if (objOut != null) {
				try {
					objOut.close();
				} catch (IOException e) {
					WnsLogger.error(TAG, "saveConfig fail", e);
				}
			}
		}
	}

	/**
	 * Returns null for a missing argument, a missing file, a read error or a version mismatch.
	 * Checking that the file exists first lets the missing-file case return without going through
	 * an exception.
	 */
	private static Config loadConfig(String fileName, Context appContext) {
		if (fileName == null || appContext == null) {
			return null;
		}

		FileInputStream fin = null;
		try {
			String filePath = appContext.getFilesDir().getAbsolutePath()
					+ File.separator + fileName;
			if (!new File(filePath).exists()) {
				return null;
			}
			fin = appContext.openFileInput(fileName);
			if (fin == null) {
				return null;
			}

			Config cfg = new Config();
			ObjectInputStream objIn = new ObjectInputStream(
					new BufferedInputStream(fin));
			cfg.readExternal(objIn);

			try {
				// The version is checked only after the full read, so a file with the wrong
				// version is parsed and then dropped.
				if (cfg.version == ConfigManager.VERSION) {
					return cfg;
				} else {
					WnsLogger.warn(TAG, "config versionCode not match, savedCode=" + cfg.version +
							", expected versionCode=" + ConfigManager.VERSION);
				}
			} catch (Exception e) {
				WnsLogger.warn(TAG, "read config version code fail");
			}
		} catch (Exception e) {
			Log.e(TAG, "loadConfig fail", e);
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					WnsLogger.error(TAG, "loadConfig fail", e);
				}
			}
		}

		return null;
	}

	/**
	 * Section maps are copied but their values are shared. Example: {A:{x:1}, B:{}} becomes
	 * {A:{x:1}}; an empty or null source gives null.
	 */
	private static Map<String, Map<String, Object>> copyConfigMap(
			Map<String, Map<String, Object>> source) {
		Map<String, Map<String, Object>> target = null;

		// 两级拷贝，空的section不拷贝
		if (source != null && !source.isEmpty()) {
			target = new HashMap<String, Map<String, Object>>();

			Iterator<Map.Entry<String, Map<String, Object>>> iter = source
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Map<String, Object>> entry = iter.next();
				Map<String, Object> sourceInner = entry.getValue();
				if (sourceInner != null && !sourceInner.isEmpty()) {
					Map<String, Object> targetInner = new HashMap<String, Object>();
					targetInner.putAll(sourceInner);
					target.put(entry.getKey(), targetInner);
				}
			}
		}
		return target;
	}

	/**
	 * The settings handler always receives the map before the business handler; a null or empty
	 * map reaches neither.
	 */
	private void dispatchConfig(final Map<String, Map<String, Object>> cfg) {
		if (cfg == null || cfg.isEmpty()) {
			return;
		}

		// 分发给各配置处理者
		settingsHandler.applyConfig(cfg);
		busiHandler.applyConfig(cfg);
	}

	/**
	 * savedCfg is changed in place; the file is written only when mergeConfig reports that a
	 * section was replaced.
	 */
	public final void mergeAndSave(Map<String, Map<String, Object>> cfg, String savedName,
			Config savedCfg) {
		if (cfg == null) {
			return;
		}

		boolean needSave = mergeConfig(cfg, savedCfg);

		if (needSave) {
			saveConfig(savedName, savedCfg);
		}
	}

	private void logConfigStats(final Map<String, Map<String, Object>> cfg) {
		if (cfg == null || cfg.isEmpty()) {
			return;
		}

		// Runs on the pool so that formatting the four sections and counting every entry stays off
		// the caller's thread.
		ThreadPool2.getInstance().execute(new Runnable() {
			public void run() {
				long start = System.currentTimeMillis();
				logConfigForKey(cfg, "WNSSettting");
				logConfigForKey(cfg, "ReportSetting");
				logConfigForKey(cfg, "TraceLog");
				logConfigForKey(cfg, "SafeModeSetting");

				int count = 0;
				for (Map.Entry<String, Map<String, Object>> i : cfg.entrySet()) {
					if (i.getValue() != null) {
						count += i.getValue().size();
					}
				}

				PerfLog.warn("cfg size is " + count);

				long end = System.currentTimeMillis();
				PerfLog.warn("configManager print log=" + (end - start));
			}
		});
	}

	private static void logConfigForKey(Map<String, Map<String, Object>> cfg,
			String key) {
		if (cfg == null || cfg.isEmpty()) {
			return;
		}

		Map<String, Object> section = cfg.get(key);
		if (section != null && !section.isEmpty()) {
			WnsLogger.info(TAG, "cfg for key:" + key + "{ " + section + "}");
		}
	}

	// 将每个section的jce编码数据解码为键值对
	private static Map<String, Map<String, Object>> decodeJceMap(
			Map<String, byte[]> map) {
		// Null input gives null. Null values are dropped, and a section left empty is not stored.
		// Capacity example: 3 sections gives 3/0.75+1 = 5.
		if (map == null || map.size() == 0) {
			return null;
		}

		HashMap<String, Map<String, Object>> cfg = new HashMap<String, Map<String, Object>>(
				(int) (map.size() / 0.75) + 1);

		for (Map.Entry<String, byte[]> entry : map.entrySet())
		{
			String sectionKey = entry.getKey();

			com.qq.jce.wup.UniAttribute wup = new com.qq.jce.wup.UniAttribute();
			wup.setEncodeName("UTF-8");
			wup.decode(entry.getValue());

			if (!wup.isEmpty())
			{
				Map<String, Object> value = null;
				int size = wup.size();
				value = new HashMap<String, Object>((int) (size / 0.75) + 1);

				for (String valueKey : wup.getKeySet())
				{
					Object valueObj = wup.get(valueKey, true, null);
					if (valueObj != null) {
						value.put(valueKey, valueObj);
					}
				}

				if (!value.isEmpty()) {
					cfg.put(sectionKey, value);
				}
			}
		}
		return cfg;
	}

	public final void notifyConfigChanged(Map<String, Map<String, Object>> cfg) {
		try {
			// Observable.notifyObservers does nothing unless the changed flag is set first;
			// observers receive the copy, which may be null.
			setChanged();
			notifyObservers(cfg);
		} catch (Exception e) {
			WnsLogger.error(TAG, "notifyUpdateConfig fail!", e);
		}
	}

	/**
	 * Returns at once and does all the work on the pool. Cookies and scene flag go to both
	 * snapshots, and the main snapshot is always updated before the business one.
	 */
	public final void updateConfig(final String cookies, final int sceneFlag, final Map<String, byte[]> val) {
		if (val == null || val.isEmpty()) {
			return;
		}

		// 在线程池中解码、合并、保存并分发配置
		ThreadPool2.getInstance().execute(new Runnable() {
					public void run() {
						final Map<String, Map<String, Object>> cfg = decodeJceMap(val);

						synchronized (mainLock) {
							mainConfig.mSceneFlag = sceneFlag;
							mainConfig.Cookies = cookies;

							// If decoding yields null, nothing is saved here, so the new cookies
							// and flag stay only in memory for the main snapshot.
							applyMainConfig(cfg);
						}

						Map<String, Map<String, Object>> dispatchCfg = null;
						synchronized (busiLock) {
							// Loading first makes the merge build on the sections already saved,
							// so the file is not overwritten by an empty snapshot.
							loadBusiConfig();
							busiConfig.mSceneFlag = sceneFlag;
							busiConfig.Cookies = cookies;

							mergeAndSave(cfg, busiConfigFileName, busiConfig);

							// Copied under busiLock so that dispatch and notification outside the
							// lock do not see later updates.
							dispatchCfg = copyConfigMap(busiConfig.value);
						}

						dispatchConfig(dispatchCfg);
						notifyConfigChanged(dispatchCfg);
					}
				});
	}

	/**
	 * Called under mainLock. Only these six sections reach the main snapshot, and it is saved
	 * whenever cfg is non-empty, even if none of the six is present.
	 */
	private void applyMainConfig(Map<String, Map<String, Object>> cfg) {
		if (cfg == null || cfg.isEmpty()) {
			return;
		}

		mergeSection("LoginState", cfg.get("LoginState"), mainConfig);
		mergeSection("WNSSettting", cfg.get("WNSSettting"), mainConfig);
		mergeSection("TraceLog", cfg.get("TraceLog"), mainConfig);
		mergeSection("ReportSetting", cfg.get("ReportSetting"), mainConfig);

		mergeSection("WNSServerList", cfg.get("WNSServerList"), mainConfig);
		mergeSection("WifiOptimalSer", cfg.get("WifiOptimalSer"), mainConfig);

		saveConfig(wnsConfigFileName, mainConfig);
	}
}
