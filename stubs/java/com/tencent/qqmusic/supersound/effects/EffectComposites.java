// Stand-in for com.tencent.qqmusic.supersound.effects.EffectComposites (the maker's sound-effect SDK, which can't be
// had): effects made of several units. DFX_Param holds the six DFX values, one unit each.
package com.tencent.qqmusic.supersound.effects;

import com.tencent.qqmusic.supersound.SSEffect;
import com.tencent.qqmusic.supersound.SSEffectUnit;
import java.util.ArrayList;
import java.util.List;

public final class EffectComposites {
    private EffectComposites() {
    }

    public static class Value extends SSEffectUnit {
        private static final long serialVersionUID = 1L;

        public Value() {
            super(0f);
        }

        public float getValue() {
            return params[0];
        }

        public void setValue(float value) {
            params[0] = value;
        }
    }

    public static class DFX_Param extends SSEffect {
        private static final long serialVersionUID = 1L;
        public Value ambience = new Value();
        public Value dynamicboost = new Value();
        public Value fidelity = new Value();
        public Value hyperbass = new Value();
        public Value surround = new Value();
        public Value b_headphone = new Value();

        @Override
        public List<SSEffectUnit> dissemble() {
            List<SSEffectUnit> units = new ArrayList<SSEffectUnit>();
            units.add(ambience);
            units.add(dynamicboost);
            units.add(fidelity);
            units.add(hyperbass);
            units.add(surround);
            units.add(b_headphone);
            return units;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            DFX_Param copy = (DFX_Param) super.clone();
            copy.ambience = (Value) ambience.clone();
            copy.dynamicboost = (Value) dynamicboost.clone();
            copy.fidelity = (Value) fidelity.clone();
            copy.hyperbass = (Value) hyperbass.clone();
            copy.surround = (Value) surround.clone();
            copy.b_headphone = (Value) b_headphone.clone();
            return copy;
        }
    }
}
