// Stand-in for com.tencent.qqmusic.supersound.SSEffectUnit (the maker's sound-effect SDK, which can't be had): one
// engine unit, its parameters as an ordered float array; a unit dissembles to itself.
package com.tencent.qqmusic.supersound;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SSEffectUnit extends SSEffect {
    private static final long serialVersionUID = 1L;

    public float[] params;

    public SSEffectUnit(float... params) {
        this.params = params;
    }

    @Override
    public List<SSEffectUnit> dissemble() {
        return Collections.singletonList(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SSEffectUnit copy = (SSEffectUnit) super.clone();
        copy.params = params.clone();
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(params);
    }
}
