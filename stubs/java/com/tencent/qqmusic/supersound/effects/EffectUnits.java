// Stand-in for com.tencent.qqmusic.supersound.effects.EffectUnits (the maker's sound-effect SDK, which can't be had):
// the equalizer units; an EQ is identified by its ssId and carries its band gains.
package com.tencent.qqmusic.supersound.effects;

import com.tencent.qqmusic.supersound.SSEffectUnit;

public final class EffectUnits {
    private EffectUnits() {
    }

    public static class SuperEq_Param extends SSEffectUnit {
        private static final long serialVersionUID = 1L;
        public final int ssId;
        public int gain_len;
        public float[] gain_buf = new float[0];

        public SuperEq_Param(int ssId) {
            this.ssId = ssId;
        }

        // the engine takes the first gain_len band gains as the unit's parameters
        @Override
        public java.util.List<SSEffectUnit> dissemble() {
            params = java.util.Arrays.copyOf(gain_buf, gain_len);
            return super.dissemble();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            SuperEq_Param copy = (SuperEq_Param) super.clone();
            copy.gain_buf = gain_buf.clone();
            return copy;
        }
    }

    public static class CustomEq_Param extends SuperEq_Param {
        private static final long serialVersionUID = 1L;

        public CustomEq_Param(int ssId) {
            super(ssId);
        }
    }
}
