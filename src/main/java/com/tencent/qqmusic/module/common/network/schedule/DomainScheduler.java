/*
 * Holds the candidate infos for one key in a list kept sorted best-first, plus a map from each
 * domain to the same info object for lookup. Both structures are guarded by locking on the list.
 * Adds and score changes re-sort the list, so getFirstInfo returns the highest score, with ties
 * broken by the higher priority. Score and priority changes go through pluggable processors; the
 * clamped ones keep scores in -20..20 and priorities in 0..200.
 */
package com.tencent.qqmusic.module.common.network.schedule;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按分数和优先级排序维护一组域名信息
 */

public class DomainScheduler {
    /**
     * Maps an old score and a delta to the new score. Callers can pass their own rule instead of
     * the clamped one.
     */
    public interface ScoreProcessor {
        int process(int oldScore, int delta);
    }

    public interface PriorityProcessor {
        int process(int oldPriority, int delta);
    }

    public static final int DEFAULT_SCORE = 0;
    public static final int MAX_SCORE = 20;
    public static final int MIN_SCORE = -20;
    public static final int SCORE_STEP = 1;
    public static final int DEFAULT_PRIORITY = 100;
    public static final int MAX_PRIORITY = 200;
    public static final int MIN_PRIORITY = 0;
    public static final int DEFAULT_LIMIT = 5;
    /**
     * Adds first, then clamps: 18 + 5 = 23 becomes 20, and -19 - 3 = -22 becomes -20.
     */
    public static final ScoreProcessor CLAMPED_SCORE_PROCESSOR = new ScoreProcessor() {
        @Override
        public int process(int oldScore, int delta) {
            oldScore += delta;
            if (oldScore > MAX_SCORE) {
                oldScore = MAX_SCORE;
            } else if (oldScore < MIN_SCORE) {
                oldScore = MIN_SCORE;
            }
            return oldScore;
        }
    };
    public static final PriorityProcessor CLAMPED_PRIORITY_PROCESSOR = new PriorityProcessor() {
        @Override
        public int process(int oldPriority, int delta) {
            oldPriority += delta;
            if (oldPriority > MAX_PRIORITY) {
                oldPriority = MAX_PRIORITY;
            } else if (oldPriority < MIN_PRIORITY) {
                oldPriority = MIN_PRIORITY;
            }
            return oldPriority;
        }
    };
    /**
     * Kept sorted by infoComparator. It is also the lock object for every method that touches
     * infos or infoByDomain.
     */
    public final ArrayList<DomainInfo> infos = new ArrayList<>();
    /**
     * Holds the same objects as infos, one per domain, so lookups and duplicate checks avoid
     * scanning the list.
     */
    public final HashMap<String, DomainInfo> infoByDomain = new HashMap<>();
    /**
     * Orders descending by score, then by priority. For example, (score 3, priority 100) sorts
     * before (3, 50), and both sort before (2, 200).
     */
    public final Comparator<DomainInfo> infoComparator = new Comparator<DomainInfo>() {
        @Override
        public int compare(DomainInfo o1, DomainInfo o2) {
            if (o2.score != o1.score) {
                return o2.score - o1.score;
            }
            return o2.priority - o1.priority;
        }
    };

    /**
     * Returns false and changes nothing when an info with the same domain is already present, even
     * if it is a different object.
     */
    public boolean addInfo(DomainInfo info) {
        synchronized (infos) {
            final boolean has = infoByDomain.containsKey(info.domain);
            if (has) {
                return false;
            }
            infos.add(info);
            infoByDomain.put(info.domain, info);
            sort();
        }
        return true;
    }

    @Nullable
    public DomainInfo getFirstInfo() {
        synchronized (infos) {
            // Returns null when empty, otherwise the best-ranked info.
            return infos.isEmpty() ? null : infos.get(0);
        }
    }

    public void clear() {
        synchronized (infos) {
            infos.clear();
            infoByDomain.clear();
        }
    }

    /**
     * Removes by domain, so the stored info with that domain goes, not necessarily the passed
     * object. An unknown domain removes nothing, because remove(null) matches no element in a list
     * that never holds null.
     */
    public void removeInfo(DomainInfo info) {
        synchronized (infos) {
            infos.remove(infoByDomain.remove(info.domain));
        }
    }

    public void removeDomain(String domain) {
        synchronized (infos) {
            infos.remove(infoByDomain.remove(domain));
        }
    }

    /**
     * Applies both processors before a single sort. A domain not held here is ignored.
     */
    public void updateScoreAndPriority(String domain, int scoreDelta, int ImportanceDelta, ScoreProcessor scoreProcessor, PriorityProcessor priorityProcessor) {
        synchronized (infos) {
            final DomainInfo info = infoByDomain.get(domain);
            if (info != null) {
                info.score = scoreProcessor.process(info.score, scoreDelta);
                info.priority = priorityProcessor.process(info.priority, ImportanceDelta);
                sort();
            }
        }
    }

    public void updateScore(String domain, int delta, ScoreProcessor processor) {
        synchronized (infos) {
            final DomainInfo info = infoByDomain.get(domain);
            if (info != null) {
                info.score = processor.process(info.score, delta);
                sort();
            }
        }
    }

    @Nullable
    public DomainInfo getInfo(String domain) {
        synchronized (infos) {
            return infoByDomain.get(domain);
        }
    }

    /**
     * Takes the copy under the lock, so callers can iterate it while other threads re-sort the
     * live list.
     */
    public List<DomainInfo> getInfos() {
        synchronized (infos) {
            return new ArrayList<>(infos);
        }
    }

    /**
     * If the domain is already present, drops the old info and adds the new one, so the new
     * object's score and priority decide its rank. The nested addInfo re-enters the lock this
     * thread already holds, which Java monitors allow.
     */
    public boolean updateInfo(DomainInfo info) {
        synchronized (infos) {
            if (!addInfo(info)) {
                infos.remove(infoByDomain.get(info.domain));
                infoByDomain.remove(info.domain);
                return addInfo(info);
            }
            return true;
        }
    }

    /**
     * Takes no lock itself, so callers must hold the infos lock, as every caller in this class
     * does.
     */
    public final void sort() {
        Collections.sort(infos, infoComparator);
    }
}
