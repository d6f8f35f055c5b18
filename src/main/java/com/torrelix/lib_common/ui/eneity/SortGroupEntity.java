/*
 * Pairs a value of any type with two letter strings; the constructor turns null or empty letters
 * into a single space, so both getters return non-null right after construction.
 */
package com.torrelix.lib_common.ui.eneity;

public class SortGroupEntity<T> {

  /**
   * 真实泛型对象
   */
  private T entity;

  /**
   * 展示的大写字母
   */
  private String sortLetters;
  /**
   * 原始数据排序
   */
  private String longLetters;

  public SortGroupEntity(T entity, String sortLetters, String longLetters) {
    this.entity = entity;
    // Example: new SortGroupEntity(x, "", null) stores " " in both fields; setSortLetters skips
    // this substitution, and longLetters has no setter.
    this.sortLetters = sortLetters == null || "".equals(sortLetters) ? " " : sortLetters;
    this.longLetters = longLetters == null || "".equals(longLetters) ? " " : longLetters;
  }

  public T getEntity() {
    return entity;
  }

  public String getLongLetters() {
    return longLetters;
  }

  public String getSortLetters() {
    return sortLetters;
  }

  public void setEntity(T entity) {
    this.entity = entity;
  }

  public void setSortLetters(String sortLetters) {
    this.sortLetters = sortLetters;
  }
}
