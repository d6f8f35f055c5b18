/*
 * Builds one CSV row per call and appends it to logs.csv, creating the folder on first use. The
 * builder fixes the base tag and the folder, and each call may add a per-call tag, joined as
 * base-onceTag. The log method is synchronized, so rows written through one instance from
 * different threads do not interleave.
 */
package com.selvovel.android.library.logger;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends "time,level,tag,message" lines to logs.csv in its folder (default: external storage/logger). */
public class CsvFormatStrategy implements FormatStrategy {
    /**
     * Indexed by Android log priority, with slots 0 and 1 blank. log clamps the priority into
     * 0..7, so 4 gives INFO and 99 gives ASSERT.
     */
    private static final String[] LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};
    private final String tag;
    private final String path;

    private CsvFormatStrategy(Builder builder) {
        tag = builder.tag;
        path = builder.path != null ? builder.path
                : Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logger";
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public synchronized void log(int priority, String onceTag, String message) {
        File dir = new File(path);
        // If the folder is missing and cannot be made, the line is dropped silently.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time is local, to the millisecond, with US digits.
        String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Newlines become " <br> " so a multi-line message stays on one CSV row; for example,
        // "a\nb" is written as "a <br> b".
        String text = message.replace("\n", " <br> ");
        if (text.contains(",") || text.contains("\"")) {
            // a message with a comma or a quote stays one field: quoted, its quotes doubled
            text = "\"" + text.replace("\"", "\"\"") + "\"";
        }
        // The true flag opens the file in append mode, and try-with-resources closes the writer
        // after every line.
        try (FileWriter out = new FileWriter(new File(dir, "logs.csv"), true)) {
            out.write(time + "," + LEVELS[Math.max(0, Math.min(7, priority))] + ","
                    + (onceTag == null ? tag : tag + "-" + onceTag) + "," + text + "\n");
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        }
    }

    public static class Builder {
        String tag = "PRETTY_LOGGER";
        String path;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
