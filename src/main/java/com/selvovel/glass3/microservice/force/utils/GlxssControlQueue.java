/*
 * Bounded queue of key-value entries, 40 by default, with a key set for fast membership checks.
 * offer appends at the tail and refuses keys already present, while forcePutFirst inserts at the
 * head even if the key exists. When the queue is full, both drop the tail entry first. poll takes
 * from the head, and removeKeyIfAbsent keeps keySet in step with the list when keys repeat. All
 * public methods synchronize on the queue.
 */
package com.selvovel.glass3.microservice.force.utils;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * 有最大长度的键值对缓存队列
 */

public class GlxssControlQueue<K, V> {

    /**
     * 队列的最大长度
     */
    public int maxCount = 40;

    /**
     * 按顺序存放的键值对
     */
    public final LinkedList<Map.Entry<K,V>> list = new LinkedList<Map.Entry<K,V>>();

    /**
     * Holds each key that appears at least once in list; every method that changes list also
     * updates it.
     */
    public final HashSet<K> keySet = new HashSet<K>();


    public GlxssControlQueue(){

    }

    public GlxssControlQueue(int maxCount){
        this.maxCount = maxCount;
    }

    public synchronized void clear() {
        list.clear();
        keySet.clear();
    }

    public synchronized boolean forcePutFirst(K k, V v) {
        if (list.size() >= this.maxCount) {
            // With capacity 2 holding [a,b], forcePutFirst(c) drops b and gives [c,a].
            Map.Entry<K, V> kvEntry = list.removeLast();
            removeKeyIfAbsent(kvEntry.getKey());
            list.addFirst(new AbstractMap.SimpleEntry<K,V>(k,v));
            keySet.add(k);
        }
        else {
            list.addFirst(new AbstractMap.SimpleEntry<K,V>(k,v));
            keySet.add(k);
        }
        return true;
    }

    public synchronized boolean isContains(K key){
        if (list.size() == 0)
            return false;
        else
            return keySet.contains(key);
    }

    public synchronized boolean offer(K k, V v) {
        if (keySet.contains(k))
            return false;
        if (list.size() >= this.maxCount) {
            // With capacity 2 holding [a,b], offer(c) drops b and appends c, giving [a,c].
            Map.Entry<K, V> kvEntry = list.removeLast();
            removeKeyIfAbsent(kvEntry.getKey());
            list.add(new AbstractMap.SimpleEntry<K,V>(k,v));
            keySet.add(k);
        } else {
            list.add(new AbstractMap.SimpleEntry<K,V>(k,v));
            keySet.add(k);
        }

        return true;
    }


    /**
     * 获取数据
     * @return
     */
    public synchronized V poll(){
        if (list.size() == 0){
            return null;
        }else {
            Map.Entry<K, V> kvEntry = list.removeFirst();
            removeKeyIfAbsent(kvEntry.getKey());
            return kvEntry.getValue();
        }
    }

    public synchronized int size(){
        return list.size();
    }

    /**
     * Removes key from keySet only if no entry left in list has it, using a linear scan; with
     * [a,a], polling one a leaves a in keySet.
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
