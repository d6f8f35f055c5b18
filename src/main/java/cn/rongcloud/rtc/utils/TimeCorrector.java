/*
 * Paces a loop at a fixed interval by sleeping until absolute targets measured from the first
 * call, so a late wake-up does not push later ticks back.
 */
package cn.rongcloud.rtc.utils;

import android.os.SystemClock;

public class TimeCorrector {
    public long baseTime = 0;
    public long interval;
    public long elapsedTime = 0;

    public TimeCorrector(long interval) {
        this.interval = interval;
    }

    /**
     * 阻塞等待直到下一个 interval 再返回
     *
     * @return 经过的总 elapsedTime
     */
    public long waitToNextInterval() {
        if (baseTime == 0) {
            baseTime = SystemClock.elapsedRealtime();
        }

        elapsedTime += interval;
        // Example with interval 100: successive calls aim at base+100, base+200 and so on, and a
        // call already past its target sleeps 0.
        long timeToWait = (baseTime + elapsedTime) - SystemClock.elapsedRealtime();
        SystemClock.sleep(timeToWait > 0 ? timeToWait : 0);
        return elapsedTime;
    }
}
