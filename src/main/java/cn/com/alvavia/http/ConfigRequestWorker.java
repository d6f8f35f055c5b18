/*
 * Subclasses CommonRequestWorker without changes, giving a distinct worker type with the base
 * behaviour.
 */
package cn.com.alvavia.http;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class ConfigRequestWorker extends CommonRequestWorker {
}
