// Stand-in for MMKV's com.tencent.mmkv.MMKVRecoverStrategic (outside library, the maker's, not used).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
