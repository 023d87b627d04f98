// Stand-in for MMKV's com.tencent.mmkv.MMKVHandler (outside library, the maker's, not used): the
// callbacks a store reports errors and log lines through.
package com.tencent.mmkv;

public interface MMKVHandler {
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
