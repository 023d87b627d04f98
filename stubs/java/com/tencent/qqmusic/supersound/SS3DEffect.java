// Stand-in for com.tencent.qqmusic.supersound.SS3DEffect (the maker's sound-effect SDK, which can't be had): the 3D
// surround unit, parameters distance and rotation speed.
package com.tencent.qqmusic.supersound;

public class SS3DEffect extends SSEffectUnit {
    private static final long serialVersionUID = 1L;

    public SS3DEffect(float distance, float speed) {
        super(distance, speed);
    }
}
