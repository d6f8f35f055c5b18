/*
 * Turns a raw response string into UpdateChecker, possibly throwing.
 */
package com.torrelix.update;

/**
 * 更新信息解析
 */
public interface UpdateParser {
    UpdateChecker parse(String response) throws Exception;
}
