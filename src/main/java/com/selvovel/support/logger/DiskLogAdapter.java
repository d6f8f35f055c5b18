package com.selvovel.support.logger;

/**
 * Writes log lines to a file through the given format.
 */
public class DiskLogAdapter extends AndroidLogAdapter {

    public DiskLogAdapter(FormatStrategy formatStrategy) {
        super(formatStrategy);
    }
}
