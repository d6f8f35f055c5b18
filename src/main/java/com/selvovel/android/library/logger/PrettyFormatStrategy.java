/*
 * Writes one logcat entry per call and puts the thread name and a slice of the caller's stack
 * before the message. The slice starts at the first frame outside the logger package, is shifted
 * by methodOffset and holds up to methodCount frames. All settings come from the builder and are
 * fixed once build runs.
 */
package com.selvovel.android.library.logger;

import android.util.Log;

/** Logcat lines under one tag, with the thread name and the calling methods when asked. */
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
        // Both bounds are clamped to the trace length, so a large offset or count prints fewer
        // frames instead of throwing. For example, with an offset of 5 from getStackOffset,
        // methodOffset 0 and methodCount 2, frames 5 and 6 are printed.
        int start = Math.min(trace.length, getStackOffset(trace) + methodOffset);
        for (int i = start; i < Math.min(trace.length, start + methodCount); i++) {
            text.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName())
                    .append(" (").append(trace[i].getFileName()).append(':').append(trace[i].getLineNumber()).append(")\n");
        }
        Log.println(priority, onceTag == null ? tag : tag + "-" + onceTag, text.append(message).toString());
    }

    /**
     * Skips the frames before the logger package (the runtime and Thread.getStackTrace), then the
     * logger's own frames, and returns the index of the first caller frame. If no frame of the
     * package is found, it returns trace.length and no method lines are printed. Any class whose
     * name starts with this package prefix counts as part of the logger.
     */
    private static int getStackOffset(StackTraceElement[] trace) {
        String name = PrettyFormatStrategy.class.getName();
        String pkg = name.substring(0, name.lastIndexOf('.') + 1);
        int i = 0;
        while (i < trace.length && !trace[i].getClassName().startsWith(pkg)) {
            i++;
        }
        while (i < trace.length && trace[i].getClassName().startsWith(pkg)) {
            i++;
        }
        return i;
    }

    public static class Builder {
        String tag = "PRETTY_LOGGER";
        boolean showThreadInfo = true;
        int methodCount = 2;
        int methodOffset = 0;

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
