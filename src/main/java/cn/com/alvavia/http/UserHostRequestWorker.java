/*
 * Gives a separate lazily created CommonRequestWorker singleton, independent of the other workers'
 * instances.
 */
package cn.com.alvavia.http;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class UserHostRequestWorker extends CommonRequestWorker {
    public static volatile UserHostRequestWorker INSTANCE = null;
    public static Object INSTANCE_LOCK = new Object();
    /**
     * Same double-checked locking as AriseRequestWorker: volatile publication plus a second null
     * check under INSTANCE_LOCK.
     */
    public static UserHostRequestWorker getInstance() {
        if (UserHostRequestWorker.INSTANCE == null) {
            synchronized (UserHostRequestWorker.INSTANCE_LOCK) {
                if (UserHostRequestWorker.INSTANCE == null) {
                    UserHostRequestWorker.INSTANCE = new UserHostRequestWorker();
                }
            }
        }
        return UserHostRequestWorker.INSTANCE;
    }
}
