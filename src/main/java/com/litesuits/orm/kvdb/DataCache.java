package com.litesuits.orm.kvdb;

import java.util.List;

/**
 * The mutators return Object, so what a result means is left to each implementation.
 */
public interface DataCache<K, V> {
    /**
     * 存储
     * @param key key
     * @param value 数据
     */
    Object save(K key, V value);

    Object update(K key, V value);

    Object delete(K key);

    List<V> query(String where);
}
