// Stand-in for com.tencent.qqmusic.supersound.SSLog (the maker's sound-effect SDK, which can't be had): builds the
// log tags of the sound-effect code.
package com.tencent.qqmusic.supersound;

public final class SSLog {
    private SSLog() {
    }

    public static String tag(String name) {
        return "SuperSound." + name;
    }
}
