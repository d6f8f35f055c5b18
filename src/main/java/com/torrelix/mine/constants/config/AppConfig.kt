/*
 * Top-level retry and paging settings.
 */
package com.torrelix.mine.constants.config

// 异常重试次数
val retryLimit = 1
val pageSize = 20
/**
 * Page numbering starts at 1.
 */
val startPage = 1
