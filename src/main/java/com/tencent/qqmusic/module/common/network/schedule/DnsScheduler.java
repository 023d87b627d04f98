/*
 * Keeps one DomainScheduler per key in a concurrent map and routes adds, removals and score or
 * priority updates to them. Writes that name a key create that key's scheduler on demand through
 * the synchronized getOrCreateScheduler. The score and priority updates ignore keys and apply to
 * every scheduler that holds an info with the given domain.
 */
package com.tencent.qqmusic.module.common.network.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * dns调度器
 */

public class DnsScheduler {

    /**
     * Keyed by the caller's domain, and each value holds the candidate infos for that key.
     * ConcurrentHashMap lets the update loops iterate while other threads add entries.
     */
    public final Map<String, DomainScheduler> schedulers = new ConcurrentHashMap<>();

    /**
     * Creates the scheduler if needed. A second info with the same domain is ignored by addInfo.
     */
    public void add(String domain, DomainInfo info) {
        getOrCreateScheduler(domain).addInfo(info);
    }

    public void clearAll() {
        schedulers.clear();
    }

    /**
     * Empties the infos but keeps the key in the map. On an unknown key it first creates an empty
     * scheduler.
     */
    public void clearDomain(String domain) {
        getOrCreateScheduler(domain).clear();
    }

    public void removeInfo(String domain, DomainInfo info) {
        getOrCreateScheduler(domain).removeInfo(info);
    }

    /**
     * Synchronized so that the check-then-put runs as one step and two threads asking for a new
     * key get the same instance.
     */
    public synchronized DomainScheduler getOrCreateScheduler(String domain) {
        final DomainScheduler scheduler;
        if (schedulers.containsKey(domain)) {
            scheduler = schedulers.get(domain);
        } else {
            scheduler = new DomainScheduler();
            schedulers.put(domain, scheduler);
        }
        return scheduler;
    }

    /**
     * Uses the clamped processor, so the result stays within MIN_SCORE..MAX_SCORE; for example, 19
     * plus 5 gives 20.
     */
    public void updateScore(String domain, int delta) {
        updateScoreWith(domain, delta, DomainScheduler.CLAMPED_SCORE_PROCESSOR);
    }

    public void updateScoreAndPriority(String domain, int scoreDelta, int priorityDelta) {
        updateScoreAndPriorityWith(domain, scoreDelta, priorityDelta, DomainScheduler.CLAMPED_SCORE_PROCESSOR, DomainScheduler.CLAMPED_PRIORITY_PROCESSOR);
    }

    public void updateScoreAndPriorityWith(String domain, int scoreDelta, int priorityDelta, DomainScheduler.ScoreProcessor scoreProcessor, DomainScheduler.PriorityProcessor priorityProcessor) {
        for (final DomainScheduler scheduler : getSchedulers().values()) {
            scheduler.updateScoreAndPriority(domain, scoreDelta, priorityDelta, scoreProcessor, priorityProcessor);
        }
    }

    /**
     * The domain here is matched against DomainInfo.domain, not the map key. Every scheduler is
     * visited, and each one holding an info with that domain re-scores it and re-sorts. Schedulers
     * without such an info are untouched.
     */
    public void updateScoreWith(String domain, int delta, DomainScheduler.ScoreProcessor processor) {
        for (final DomainScheduler scheduler : getSchedulers().values()) {
            scheduler.updateScore(domain, delta, processor);
        }
    }

    /**
     * Returns null for an unknown key and, unlike the writers above, never creates a scheduler.
     */
    public DomainScheduler findScheduler(String domain) {
        return schedulers.get(domain);
    }

    /**
     * Builds a new map holding the same DomainScheduler instances. Later puts and removals in the
     * live map don't reach the copy, but changes inside a scheduler are shared.
     */
    public Map<String, DomainScheduler> copySchedulers() {
        return new ConcurrentHashMap<>(schedulers);
    }

    public Map<String, DomainScheduler> getSchedulers() {
        return schedulers;
    }

    /**
     * Replaces any info with the same domain, where add would ignore it.
     */
    public void putInfo(String domain, DomainInfo info) {
        getOrCreateScheduler(domain).updateInfo(info);
    }

    @Override
    public String toString() {
        // Prints each key on its own line, followed by its infos in sorted order and indented by
        // two spaces. getInfos returns a copy, so a concurrent re-sort doesn't disturb this loop.
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (Map.Entry<String, DomainScheduler> entry : schedulers.entrySet()) {
            sb.append(entry.getKey()).append(":\n");
            for (DomainInfo info : entry.getValue().getInfos()) {
                sb.append("  ").append(info).append("\n");
            }
        }
        return sb.toString();
    }
}
