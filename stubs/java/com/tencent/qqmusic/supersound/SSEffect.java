// Stand-in for com.tencent.qqmusic.supersound.SSEffect (the maker's sound-effect SDK, which can't be had): an effect
// setting that is handed to the engine as the list of its units (dissemble). Copies are made by clone.
package com.tencent.qqmusic.supersound;

import java.io.Serializable;
import java.util.List;

public abstract class SSEffect implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public abstract List<SSEffectUnit> dissemble();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
