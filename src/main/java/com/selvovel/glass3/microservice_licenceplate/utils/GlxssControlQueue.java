/*
 * Keeps a bounded queue of key/value entries in a LinkedList, with a HashSet mirroring the keys
 * present so offer can reject a duplicate key in constant time. offer appends at the tail,
 * forcePutFirst inserts at the head without a duplicate check, and poll takes from the head. When
 * the list is full, either insert first drops the tail entry. Every public method synchronizes on
 * the instance, so the list and the set change together.
 */
package com.selvovel.glass3.microservice_licenceplate.utils;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * 单独封装一个队列，防止队列的重复添加
 */
public class GlxssControlQueue<K, V> {
    /**
     * Must be at least 1: at 0 an empty list already counts as full, and removeLast throws
     * NoSuchElementException.
     */
    public int maxCount = 40;
    private final LinkedList<Map.Entry<K, V>> list = new LinkedList<>();
    private final HashSet<K> keySet = new HashSet<>();
    public GlxssControlQueue(int maxSize) {
        maxCount = maxSize;
    }

    public GlxssControlQueue() {
    }

    public synchronized void clear() {
        list.clear();
        keySet.clear();
    }
    public synchronized boolean forcePutFirst(K key, V value) {
        if (list.size() >= maxCount) {
            final Map.Entry<K, V> kvEntry = list.removeLast();
            removeKeyIfAbsent(kvEntry.getKey());
            list.addFirst(new AbstractMap.SimpleEntry<>(key,value));
            keySet.add(key);
        } else {
            list.addFirst(new AbstractMap.SimpleEntry<>(key,value));
            keySet.add(key);
        }
        return true;
    }
    public synchronized boolean isContains(K key) {
        if (list.size() == 0) return false;
        return keySet.contains(key);
    }

    public synchronized boolean offer(K key, V value) {
        if (keySet.contains(key)) {
            return false;
        }
        // Eviction takes the tail, which is the newest offered entry: with maxCount 2, offering a,
        // b and c leaves [a, c].
        if (list.size() >= maxCount) {
            final Map.Entry<K, V> kvEntry = list.removeLast();
            removeKeyIfAbsent(kvEntry.getKey());
            list.add(new AbstractMap.SimpleEntry<>(key,value));
            keySet.add(key);
        } else {
            list.add(new AbstractMap.SimpleEntry<>(key,value));
            keySet.add(key);
        }
        return true;
    }

    public synchronized V poll() {
        if (list.size() == 0) return null;
        final Map.Entry<K, V> kvEntry = list.removeFirst();
        removeKeyIfAbsent(kvEntry.getKey());
        return kvEntry.getValue();
    }

    public synchronized int size() {
        return list.size();
    }

    /**
     * forcePutFirst can store a key twice, so the key leaves the set only when no remaining entry
     * still carries it.
     */
    private void removeKeyIfAbsent(K key) {
        for (Map.Entry<K, V> e : list) {
            if (e.getKey() == null ? key == null : e.getKey().equals(key)) {
                return;
            }
        }
        keySet.remove(key);
    }
}
