/*
 * Keeps a scored list of keys, each wrapped in an Entry with a tag, score and creation time, plus
 * a map from key to Entry for lookup. Every read and write locks the entries list, and PageCache
 * locks that same list when it clears a bucket, so the list and the map change together. Scores
 * start at 10 and a ScoreFunction moves them, which DEFAULT_SCORER keeps within 1 to 20. After
 * each score change the list is re-sorted highest first, which is what getTop relies on.
 */
package com.tencent.qqmusic.module.common.network.cache;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class CacheBucket<T>
{

    private static final int DEFAULT_SCORE = 10;
    private static final int MIN_SCORE = 1;
    private static final int MAX_SCORE = 20;
    private static final int SCORE_STEP = 1;

    public static final ScoreFunction DEFAULT_SCORER = new ScoreFunction()
    {
        @Override
        public int combine(int oldScore, int delta)
        {
            // Clamps the stepped result into MIN_SCORE..MAX_SCORE: an old score of 20 with delta 3
            // gives 23, cut to 20; an old score of 2 with delta -5 gives -3, raised to 1.
            return Math.max(Math.min(oldScore + delta * SCORE_STEP, MAX_SCORE), MIN_SCORE);
        }
    };

    public final class Entry
    {
        public T domain;
        public String tag;
        public int score = DEFAULT_SCORE;
        public final long createTime = System.currentTimeMillis();

        public String toString()
        {
            // A new formatter is built on each call, so SimpleDateFormat, which keeps mutable
            // state, is never shared between threads here.
            SimpleDateFormat dateFormat = new SimpleDateFormat("(yyyy-MM-dd HH:mm:ss.SSS)", Locale.CHINA);
            return "domain:" + domain +
                    " score:" + score +
                    " tag:" + tag +
                    " createTime:" + dateFormat.format(new Date(createTime));
        }
    }

    public interface ScoreFunction
    {
        int combine(int oldScore, int delta);
    }

    /**
     * The list holds the order and the map gives lookup by key; both are only changed inside a
     * lock on entries, so keep any new mutation inside such a block.
     */
    final ArrayList<Entry> entries = new ArrayList<>();
    final HashMap<T, Entry> entryIndex = new HashMap<>();

    private final Comparator<Entry> scoreComparator = new Comparator<Entry>()
    {
        // tips: 倒序
        private int compareScores(final Entry a, final Entry b)
        {
            // Gives highest score first; with scores kept within 1 to 20 by DEFAULT_SCORER, the
            // subtraction cannot overflow.
            return b.score - a.score;
        }

        @Override
        public int compare(Entry o1, Entry o2)
        {
            return compareScores(o1, o2);
        }
    };

    private Entry newEntry(T domain, String tag)
    {
        Entry entry = new Entry();
        entry.domain = domain;
        entry.tag = tag;
        return entry;
    }

    @Nullable
    public Entry getTop()
    {
        synchronized (entries)
        {
            if (entries.isEmpty())
            {
                return null;
            }

            // Index 0 holds the highest score only after updateScore has sorted the list; before
            // that it is the first entry inserted.
            return entries.get(0);
        }
    }

    public void addAll(List<T> keys, String tag)
    {
        synchronized (entries)
        {
            Entry entry;
            // Unlike add, there is no duplicate check: a key already present gets a second list
            // entry, and the map then points to the newest one.
            for (T key : keys)
            {
                entry = newEntry(key, tag);
                entries.add(entry);
                entryIndex.put(key, entry);
            }
        }
    }

    private boolean addValue(T key, String tag)
    {
        return add(newEntry(key, tag));
    }

    public boolean add(Entry entry)
    {
        synchronized (entries)
        {
            // A key that is already indexed is refused with false, and the given entry is not
            // stored.
            if (!entryIndex.containsKey(entry.domain))
            {
                entries.add(entry);
                entryIndex.put(entry.domain, entry);
                return true;
            }
            return false;
        }
    }

    /**
     * Callers can iterate the copy without holding the lock; later adds or removals don't show in
     * it, but its Entry objects are the live ones.
     */
    public List<Entry> snapshot()
    {
        synchronized (entries)
        {
            // tips: 浅拷贝
            return new ArrayList<>(entries);
        }
    }

    public void remove(Entry entry)
    {
        synchronized (entries)
        {
            // Looks up by domain, so the entry taken out of the list is the one indexed for that
            // key, not necessarily the argument; for an unknown key the map gives null and the
            // list stays as it is.
            entries.remove(entryIndex.remove(entry.domain));
        }
    }

    private void removeKey(T key)
    {
        synchronized (entries)
        {
            entries.remove(entryIndex.remove(key));
        }
    }

    private void updateScore(T key, int delta, ScoreFunction function)
    {
        synchronized (entries)
        {
            Entry entry = entryIndex.get(key);
            if (entry == null)
            {
                return;
            }

            entry.score = function.combine(entry.score, delta);
            // Re-sorting the whole list on every change keeps getTop correct; Collections.sort is
            // stable, so equal scores keep their current relative order.
            Collections.sort(entries, scoreComparator);
        }
    }

    public void clear()
    {
        synchronized (entries)
        {
            entries.clear();
            entryIndex.clear();
        }
    }
}
