// Stand-in for com.tencent.qqmusic.supersound.SSSuperBassEffect (the maker's sound-effect SDK, which can't be had):
// the bass boost unit, parameters gain and cut-off frequency.
package com.tencent.qqmusic.supersound;

public class SSSuperBassEffect extends SSEffectUnit {
    private static final long serialVersionUID = 1L;

    public SSSuperBassEffect(float gain, float freqCut) {
        super(gain, freqCut);
    }
}
