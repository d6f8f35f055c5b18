/*
 * Static helpers shared across the RTC module, plus a few global flags. Decimal rounding goes
 * through BigDecimal with half-up rounding. executeCommand runs a command on a Worker thread and
 * gives up after 20 seconds. getDeviceName describes the camera chosen by cameraId, and
 * resourceNotExist checks two stream lists for a shared media id and type.
 */
package cn.rongcloud.rtc.utils;

import android.hardware.Camera;
import android.text.TextUtils;

import cn.rongcloud.rtc.stream.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class RongRTCUtils {

    public static boolean customFPS = false;
    public static boolean customRate = false;

    public static boolean VIDEOMODE = false;

    public static boolean isMediaStreamTiny = true;

    /**
     * -1 means no camera is chosen, and getDeviceName then returns null.
     */
    public static int cameraId = -1;

    public static String StringFormat(String format, Object... args) {
        // Locale.ENGLISH keeps digits and decimal separators the same whatever the device locale
        // is.
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String byteArrayToStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        // Decodes with the platform default charset.
        return new String(byteArray);
    }

    public static double div(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // Rounds the quotient half-up to four decimals: div(1, 3) gives 0.3333 and div(2, 3) gives
        // 0.6667. A zero divisor throws ArithmeticException.
        return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static InputStream downLoadFromUrl(String urlStr) throws IOException {
        // The connect timeout is 3 seconds, and no read timeout is set. The caller owns the
        // returned stream and must close it.
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(3 * 1000);
        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        //得到输入流
        InputStream inputStream = conn.getInputStream();
        return inputStream;
    }

    public static Process executeCommand(String commands) throws IOException, InterruptedException, TimeoutException {
        // Waits up to 20 seconds for the Worker to collect the exit code. Returns the finished
        // process; on timeout, or if the calling thread is interrupted, it destroys the process
        // and returns null. After an interrupt the thread's interrupt flag is restored.
        Process p = Runtime.getRuntime().exec(commands);
        Worker worker = new Worker(p);
        worker.start();
        try {
            worker.join(20000);
            if (worker.exit != null)
                return p;
        } catch (InterruptedException ex) {
            worker.interrupt();
            Thread.currentThread().interrupt();
        }
        p.destroy();
        return null;
    }

    /**
     * Blocks on waitFor so the caller can bound the wait with join. exit stays null until the
     * process ends.
     */
    public static class Worker extends Thread {
        public final Process process;
        public Integer exit;

        private Worker(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            try {
                exit = process.waitFor();
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static double formatDouble4(double d) {
        // Rounds half-up to four decimals: 1.23456 becomes 1.2346.
        return BigDecimal.valueOf(d).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getDeviceName() {
        if (cameraId == -1)
            return null;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            FinLog.e("RongRTCUtils", "getCameraInfo failed on index " + cameraId + "  e:" + e);
            return "Unknown";
        }
        final String facing = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        return "Camera " + cameraId + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    public static int getInt(double d) {
        // Rounds half-up to a whole number, away from zero on ties: 2.5 gives 3 and -2.5 gives -3.
        // A value outside the int range makes parseInt throw NumberFormatException.
        return Integer.parseInt(BigDecimal.valueOf(d).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Returns false as soon as any non-null pair shares a non-empty media id and the same media
     * type value. It returns true otherwise, including when either list is empty, and null entries
     * are skipped.
     */
    public static boolean resourceNotExist(List<? extends Stream> mediaResources, List<? extends Stream> avInputStreams) {
        for (int i = 0; i < mediaResources.size(); i++) {
            if (mediaResources.get(i) == null) {
                continue;
            }
            for (Stream avInputStream : avInputStreams) {
                if (avInputStream == null)
                    continue;
                String mediaResourceMediaId = mediaResources.get(i).getMediaId();
                String avInputStreamMediaId = avInputStream.getMediaId();
                if (!TextUtils.isEmpty(mediaResourceMediaId)
                        && TextUtils.equals(mediaResourceMediaId, avInputStreamMediaId)
                        && mediaResources.get(i).getMediaType().getValue() == avInputStream.getMediaType().getValue()) {
                    return false;
                }
            }
        }
        return true;
    }
}
