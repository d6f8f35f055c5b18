package com.litesuits.orm.kvdb;

/**
 * 基于本地文件存储的缓存实体
 */
public interface FileDataCahe {

}
