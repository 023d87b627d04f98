/*
 * Produces random numeric strings with Kotlin's range and collection helpers, drawing one random
 * digit character per position and joining them.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.random.Random;
import kotlin.ranges.CharRange;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class RandomUtilKt {
    // Builds a string of the given length made of random decimal digits
    @NotNull
    public static final String randomDigits(int length) {
        CharRange range = new CharRange('0', '9');
        // IntRange(1, length) has length elements when length is positive and none otherwise, so
        // zero or a negative length returns "".
        Iterable<Integer> iterable = new IntRange(1, length);
        Collection<Character> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator<Integer> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            ((IntIterator) iterator).nextInt();
            // Each digit is drawn uniformly from '0'..'9' with Random.Default, so leading zeros
            // can occur: length 4 may give "0371".
            collection.add(RangesKt.random(range, Random.Default));
        }
        // An empty separator, prefix and postfix with limit -1 concatenate every character without
        // truncation.
        return CollectionsKt.joinToString(collection, "", "", "", -1, "...", null);
    }
}
