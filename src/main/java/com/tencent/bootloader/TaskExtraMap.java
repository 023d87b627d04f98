/*
 * Maps each key to a list of values in insertion order; addTaskList, removeValueFromAll and clear
 * lock on the map itself, while inherited reads such as get do not.
 */
package com.tencent.bootloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskExtraMap<K, V> extends LinkedHashMap<K, ArrayList<V>> {

    public synchronized void addTaskList(K k, ArrayList<V> values) {
        put(k, values);
    }

    public synchronized List<K> removeValueFromAll(V v) {
        List<K> keys = new ArrayList<>();
        Iterator<Map.Entry<K, ArrayList<V>>> entryIterator = entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<K, ArrayList<V>> next = entryIterator.next();
            // List.remove drops only the first equal element, so a value listed twice in one list
            // needs two calls before that key is dropped.
            next.getValue().remove(v);
            if (next.getValue().isEmpty()) {
                keys.add(next.getKey());
                entryIterator.remove();
            }
        }
        return keys;
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }
}
