/*
 * Shared values for the running radio feature: playback states, request codes, BPM bounds, paging
 * and retry limits, error codes, and string keys for passing data.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

public final class RunningRadioConstants {

    /**
     * The states take the values 1 to 4, so an int left at its default of 0 matches none of them.
     */
    public static final int STATE_IDLE = 1;

    public static final int STATE_RUNNING = 2;

    public static final int STATE_PAUSED = 3;

    public static final int STATE_FINISHED = 4;

    public static final int REQUEST_CODE_ADD = 20001;

    public static final int REQUEST_CODE_DELETE = 20002;

    public static final int REQUEST_CODE_SELECT = 20003;

    public static final int REQUEST_CODE_REFRESH = 20004;

    public static final int REQUEST_CODE_PLAY = 20005;

    public static final int MIN_BPM = 100;

    public static final int MAX_BPM_LEVEL = 99;

    public static final int FALLBACK_BPM_LEVEL = 98;

    public static final int MAX_BPM = 150;

    public static final int PAGE_SIZE = 30;

    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Long-typed error ids, kept apart from the int error codes below even where the number is the
     * same, as with -1000.
     */
    public static final long ERROR_NO_DISS_ID = -1000L;

    public static final long ERROR_NO_CONTEST_ID = -1001L;

    public static final int ERROR_NETWORK = -1000;

    public static final int ERROR_PARSE = -100000;

    public static final int ERROR_EMPTY_LIST = -100001;

    /**
     * Matches the start of the TAG strings in RunningRadioListProtocol, RunningRadioLogicHelper
     * and RunningRecommendSongProtocol.
     */
    public static final String LOG_TAG_PREFIX = "RunningRadio#";

    public static final String FOLDER_LIST_KEY = "KEY_FOLDER_LIST";

    public static final String SELECT_FOLDER_ID_KEY = "KEY_SELECT_FOLDER_ID";

    public static final String DELETE_FOLDER_KEY = "KEY_DELETE_FOLDER";

    public static final String BUNDLE_SELECT_FOLDER_KEY = "BUNDLE_KEY_SELECT_FOLDER";

    public static final String BUNDLE_CONTEST_ID_KEY = "BUNDLE_KEY_RUNNING_CONTEST_ID";

    public static final String BUNDLE_DISS_ID_KEY = "BUNDLE_KEY_DISS_ID";

    public static final String RUNNING_RADIO_TITLE = "跑步电台";
}
