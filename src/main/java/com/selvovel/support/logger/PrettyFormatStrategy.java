package com.selvovel.support.logger;

import android.util.Log;

/**
 * Logcat lines under one tag, with the thread name and the calling methods.
 */
public class PrettyFormatStrategy implements FormatStrategy {

    private final String tag;
    private final boolean showThreadInfo;
    private final int methodCount;
    private final int methodOffset;

    private PrettyFormatStrategy(Builder builder) {
        tag = builder.tag;
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceTag, String message) {
        StringBuilder text = new StringBuilder();
        if (showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (int i = 0, index = 3 + methodOffset; i < methodCount && index < trace.length; i++, index++) {
            text.append(trace[index]).append('\n');
        }
        Log.println(priority, onceTag != null ? onceTag : tag, text.append(message).toString());
    }

    public static class Builder {
        private String tag = "PRETTY_LOGGER";
        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private int methodOffset = 0;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder methodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
