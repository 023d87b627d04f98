package com.tencent.ai.tvs.tvsinterface;

import SmartAssistant.Semantic;

public class SessionConfig {

    public static final String LANG_CHINESE = "CHINESE";
    public static final String LANG_ENGLISH = "ENGLISH";

    /**
     * Null until set. The copyFrom defaults leave it null.
     */
    public String serverUrl;

    public boolean useTls = false;

    // Language, default is Chinese
    public String language = "CHINESE";

    public Semantic semantic;

    // session status
    public boolean sessionComplete = false;

    /**
     * Copies values from the other config, or the defaults if it is null
     * @param other The other config
     */
    protected void copyFrom(SessionConfig other) {
        // A null source resets every field to the defaults of a new SessionConfig.
        if (other == null) {
            other = new SessionConfig();
        }
        serverUrl = other.serverUrl;
        useTls = other.useTls;
        language = other.language;
        // Copies the reference, so both configs share one Semantic object.
        semantic = other.semantic;
        sessionComplete = other.sessionComplete;
    }
}
