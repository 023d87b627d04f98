// Stand-in for com.tencent.qqmusic.supersound.SSContext (the maker's sound-effect SDK, which can't be
// had): binds effect settings to one engine instance. accept() queues the units for a target (an
// empty list turns the target off), flush() hands the queued targets to the engine and answers
// whether all were applied; remove() turns a target off at once.
package com.tencent.qqmusic.supersound;

import com.tencent.qqmusic.supersound.effects.SSModulatorSetting;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SSContext {
    private final long instance;
    private final Map<Integer, List<SSEffectUnit>> pending = new LinkedHashMap<Integer, List<SSEffectUnit>>();
    private final Map<Integer, List<SSEffectUnit>> applied = new LinkedHashMap<Integer, List<SSEffectUnit>>();
    private SSModulatorSetting modulator;

    public SSContext(long instance) {
        this.instance = instance;
    }

    public synchronized void accept(List<? extends SSEffectUnit> units, int target) {
        pending.put(target, new ArrayList<SSEffectUnit>(units));
    }

    public synchronized void accept(SSModulatorSetting setting) {
        modulator = setting;
    }

    public synchronized boolean flush(boolean force) {
        if (force) {
            for (Map.Entry<Integer, List<SSEffectUnit>> e : applied.entrySet()) {
                if (!pending.containsKey(e.getKey())) {
                    pending.put(e.getKey(), e.getValue());
                }
            }
        }
        boolean ok = true;
        for (Map.Entry<Integer, List<SSEffectUnit>> e : pending.entrySet()) {
            boolean on = !e.getValue().isEmpty();
            ok &= SuperSoundJni.supersound_set_effect(instance, e.getKey(), on ? 1 : 0) == 0;
            if (on) {
                applied.put(e.getKey(), e.getValue());
            } else {
                applied.remove(e.getKey());
            }
        }
        pending.clear();
        return ok;
    }

    public synchronized void remove(int target) {
        pending.remove(target);
        applied.remove(target);
        SuperSoundJni.supersound_set_effect(instance, target, 0);
    }
}
