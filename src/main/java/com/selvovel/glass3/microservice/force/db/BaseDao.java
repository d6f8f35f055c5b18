/*
 * Generic data-access contract for one entity type T, covering table-wide clear and count, raw
 * SQL, column, paged, key-value and full queries, and single and batch writes. Most write methods
 * report an int, while addIfNotExists returns the stored row.
 */
package com.selvovel.glass3.microservice.force.db;

import java.util.List;

public interface BaseDao<T> {
    /**
     * clear data table
     */
    public int clearTable();

    /**
     * count table row
     */
    public long countOf();

    public int executeRaw(String statement, String... arguments);

    /**
     * The list holds column names to select, as FaceFeatureDao uses it, not key values to match.
     */
    public List<T> query(List<String> key);

    public List<T> query(long limit, long offset);

    /**
     * query table data
     */
    public List<T> query(String key, Object value);

    /**
     * query all data
     */
    public List<T> queryAll();

    /**
     * add or update data
     */
    public int addOrUpdate(T data);

    public int add(T data);

    public int add(List<T> data);

    public T addIfNotExists(T data);

    public int update(T data);

    public int delete(String key, Object value);

    public int delete(T data);

    public int delete(List<T> data);
}
