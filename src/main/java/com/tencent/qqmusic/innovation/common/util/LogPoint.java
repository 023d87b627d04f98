/*
 * Writes named timing markers to the Android debug log as "name|point|<nanoTime>", so the order
 * and spacing of app events can be read from the log. PointTag builds indexed names such as
 * "folder#item-3".
 */
package com.tencent.qqmusic.innovation.common.util;

import android.util.Log;

/**
 * 日志的打点标识
 * 
 */
public class LogPoint {
    public static final boolean DEBUG_ENABLED = true;

    public static final String APP_START = "app#start";

    public static final String MUSIC_HALL_TAB = "musicHall#tab";

    public static final String FOLDER_LIST = "folder#list";

    public static final String FOLDER_ITEM = "folder#item";

    public static final String PLAYER = "player";

    public static final String SCAN_SONGS = "scansongs";

	public static final String TAG = LogPoint.class.getSimpleName();

	/**
	 * If either argument is null, the marker is dropped without any message.
	 */
	public static void logPoint(String name, String point) {
		if(name != null && point != null) {
			if(DEBUG_ENABLED) {
				Log.d(TAG, name + "|" + point + "|<" +System.nanoTime() +">");
			}
		}
	}

    public static class PointTag {
        public static String makeTag(String name, int index) {
            return name + "-" + index;
        }
    }
}
