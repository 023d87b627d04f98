// Stand-in for com.tencent.qqmusic.supersound.effects.SSModulatorSetting (the maker's sound-effect SDK, which can't be
// had): a modulator setting handed to SSContext.
package com.tencent.qqmusic.supersound.effects;

import java.io.Serializable;

public class SSModulatorSetting implements Serializable {
    private static final long serialVersionUID = 1L;
}
