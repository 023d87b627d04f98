// Stand-in for com.tencent.qqmusic.supersound.SSUGCEffectItem (the maker's sound-effect SDK, which can't be had): an entry of the
// engine's effect catalogue; the app only passes these lists on.
package com.tencent.qqmusic.supersound;

import java.io.Serializable;

public class SSUGCEffectItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
