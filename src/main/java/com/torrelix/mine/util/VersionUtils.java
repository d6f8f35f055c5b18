/*
 * Compares dotted version strings numerically and reads the app's version name and display label
 * from the PackageManager of AppContext.
 */
package com.torrelix.mine.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torrelix.common.util.AppContext;

public class VersionUtils {
	/**
	 * 比较版本大小
	 *
	 * @return v1 < v2 -1, v1 > v2 1
	 */
	public static int compareVersion(String v1, String v2) {
		// Any exception, such as a null argument or a part that is not an integer like "1.a",
		// makes the result 0, the same as equal versions.
		try {
			if (v1.equals(v2))
				return 0;
			String[] version1Array = v1.split("\\.");
			String[] version2Array = v2.split("\\.");
			int index = 0;
			int minLen = Math.min(version1Array.length, version2Array.length);
			int diff = 0;

			// The loop stops at the first index where the parts differ, and diff keeps that
			// difference; for "1.10" and "1.9" it stops at index 1 with diff 1, so the result is
			// 1.
			while (index < minLen
				  && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
				index++;
			}
			// When all shared parts are equal, only a non-zero extra part decides the result:
			// "1.2.0" against "1.2" gives 0, while "1.2.1" against "1.2" gives 1.
			if (diff == 0) {
				for (int i = index; i < version1Array.length; i++) {
					if (Integer.parseInt(version1Array[i]) > 0) {
						return 1;
					}
				}

				for (int i = index; i < version2Array.length; i++) {
					if (Integer.parseInt(version2Array[i]) > 0) {
						return -1;
					}
				}
				return 0;
			} else {
				return diff > 0 ? 1 : -1;
			}
		}catch(Exception e){
			return 0;
		}
	}


	/**
	 * 获取版本号
	 *
	 * @return 当前版本号
	 */
	public static String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = AppContext.getInstance().getPackageManager();
		PackageInfo packInfo;
		// Stays null when the package is not found.
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(AppContext.getInstance().getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getAppName() {
		String appName = "";
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = AppContext.getInstance().getPackageManager()
					.getApplicationInfo(AppContext.getInstance().getPackageName(),
							0);

			int labelRes = applicationInfo.labelRes;
			// A labelRes of 0 means the label is not a string resource, so nonLocalizedLabel is
			// used; otherwise the resource is resolved. If the package is not found, the result
			// stays "".
			if (labelRes == 0) {
				appName = applicationInfo.nonLocalizedLabel.toString();
			} else {
				appName = AppContext.getInstance().getString(labelRes);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appName;
	}
}
