/*
 * Reads Linux sysfs files to estimate the CPU core count and a CPU load figure. The core count
 * comes from the 0-n range in cpu/possible, then cpu/present, then from counting cpuN entries in
 * the cpu directory. The load figure is not time spent busy but how far each core's current clock
 * sits between its minimum and maximum, weighted equally across cores. Several such samples are
 * taken and reduced to their median.
 */
package cn.rongcloud.rtc.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class DeviceUtils {

    public static final String TAG = "DeviceUtils";

    /**
     * Closes quietly: null is ignored and an IOException from close is dropped.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 通过文件检查CPU核心数
     *
     * @param docPath 文件地址 "/sys/devices/system/cpu/possible" or
     *                "/sys/devices/system/cpu/present"
     * @return -1异常情况或找不到相关文件, 否则CPU核心数
     */
    public static int getCoresFromFileInfo(String docPath) {
        // Define a text file as either cpu/present or cpu/possible
        String path = docPath;
        FileInputStream is = null;
        BufferedReader r = null;

        try {
            is = new FileInputStream(path);

            // The file should only contain a single line that looks like: "0-n"
            // Which represents
            // CPU cores 0 through n where n is the number of CPU cores minus 1

            r = new BufferedReader(new InputStreamReader(is));
            // Only the first line is parsed.
            String line = r.readLine();
            return getCoresFromFileString(line);

        } catch (IOException ex) {
            // A missing or unreadable file gives -1, which makes getNumberOfCPUCores try the next
            // source.
            return -1;
        } finally {
            closeStream(is);
            closeStream(r);
        }
    }

    public static int getCoresFromFileString(String str) {
        int core = -1;

        // matches needs the whole string to fit, so 0-7 is accepted while 0, 0-3,5 or 1-7 give -1.
        if (str == null || !str.matches("0-[\\d]+$")) {
            return core;
        }
        // substring(2) drops the leading 0- and the highest core index plus one is the count: 0-7
        // gives 8.
        core = Integer.valueOf(str.substring(2)) + 1;
        return core;
    }

    public static int getCoresFromCPUFileList() {
        File dir = new File("/sys/devices/system/cpu");
        // listFiles returns null when the directory cannot be listed; the NullPointerException
        // that follows is caught by getNumberOfCPUCores.
        File[] files = dir.listFiles(CPU_FILTER);
        return files.length;
    }

    /**
     * @return Integer Thread Count
     */
    public static int getNumberOfCPUCores() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            // A single core is assumed on API 10 and below
            return 1;
        }
        // Stays -1 if all three sources fail or a SecurityException or NullPointerException stops
        // the search.
        int cores = -1;

        try {
            cores = getCoresFromFileInfo("/sys/devices/system/cpu/possible");
            if (cores == -1) {
                cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
            }

            if (cores == -1) {
                // Fall back to counting the cpuN entries
                cores = getCoresFromCPUFileList();
            }

        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }

        return cores;
    }

    /**
     * 获取当前系统的CPU占用率,以多次取样的中间值
     *
     * @param compareTimes 取样数量
     * @return 百分比占
     */
    public static float getProcessCpuRate(int compareTimes) {
        System.currentTimeMillis();
        int cpuCores = getNumberOfCPUCores();
        float[] compareRates = new float[compareTimes];
        for (int i = 0 ; i < compareTimes; i++) {
            // Each core counts for 1/cpuCores of the total, so all cores at their maximum clock
            // give 100.
            float weight = 1.0f / cpuCores;
            float coreRate = 0.0f;
            // When getNumberOfCPUCores returns -1 this loop does not run and the sample is 0.
            for (int j = 0; j < cpuCores; j++) {
                long currentFreq = getAvaiableCoreCurFreq(j);
                long maxFreq = getCoreMaxFreq(j);
                long minFreq = getCoreMinFreq(j);
                // A core without a readable max, or with max equal to min, adds nothing to the
                // result.
                if (maxFreq == 0) {
                    continue;
                }
                if (maxFreq == minFreq) {
                    continue;
                }

                // With two cores, core 0 at 1200 between 300 and 2100 adds 100 * 0.5 * 900 / 1800
                // = 25 and core 1 at its minimum adds 0, giving 25.
                coreRate += 100.0f * weight * (currentFreq - minFreq) / (maxFreq - minFreq);
            }
            compareRates[i] = coreRate;
        }

        // Sorting and taking index (compareTimes - 1) / 2 gives the median, or the lower middle
        // value for an even count: 5 samples use index 2, 4 samples use index 1; compareTimes must
        // be at least 1.
        Arrays.sort(compareRates);
        return compareRates[(compareTimes - 1) / 2];
    }

    /**
     * cpu当前频率
     *
     * @param coreIndex
     * @return 失败:0, 其他正常数值
     */
    public static long getAvaiableCoreCurFreq(int coreIndex) {
        String results = readProcFile("/sys/devices/system/cpu/cpu" + coreIndex
                + "/cpufreq/scaling_cur_freq");
        // An empty result from readProcFile, either an empty string after a read error or null for
        // an empty file, becomes 0.
        if (TextUtils.isEmpty(results)) {
            return 0;
        }
        return Long.parseLong(results);
    }

    /**
     * cpu最大频率
     *
     * @param coreIndex
     * @return 失败:0, 其他正常数值
     */
    public static long getCoreMaxFreq(int coreIndex) {
        String results = readProcFile("/sys/devices/system/cpu/cpu" + coreIndex
                + "/cpufreq/cpuinfo_max_freq");
        // A 0 maximum makes getProcessCpuRate skip the core.
        if (TextUtils.isEmpty(results)) {
            return 0;
        }
        return Long.parseLong(results);
    }

    /**
     * cpu最小频率
     *
     * @param coreIndex
     * @return 失败:0, 其他有效数值
     */
    public static long getCoreMinFreq(int coreIndex) {
        String results = readProcFile("/sys/devices/system/cpu/cpu" + coreIndex
                + "/cpufreq/cpuinfo_min_freq");
        if (TextUtils.isEmpty(results)) {
            return 0;
        }
        return Long.parseLong(results);
    }

    /**
     * Returns the file's first line, null for an empty file, or an empty string when opening or
     * reading fails.
     */
    public static String readProcFile(String filePath) {
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            return bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(fileInputStream);
            closeStream(bufferedReader);
        }
        return "";
    }

    // Accepts "cpu" followed only by digits
    public static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // A bare cpu name also passes, since the digit loop has nothing to check; names such
            // as cpufreq or cpuidle fail on their first non-digit.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
}
