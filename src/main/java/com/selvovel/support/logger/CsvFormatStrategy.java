package com.selvovel.support.logger;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends "time,level,tag,message" lines to logs.csv in the given folder.
 */
public class CsvFormatStrategy implements FormatStrategy {

    private final String tag;
    private final String path;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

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
        File folder = new File(path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(folder, "logs.csv"), true)) {
            writer.append(dateFormat.format(new Date())).append(',').append(String.valueOf(priority)).append(',')
                    .append(onceTag != null ? onceTag : tag).append(',')
                    .append(message.replace('\n', ' ').replace(',', ' ')).append('\n');
        } catch (IOException ignored) {
        }
    }

    public static class Builder {
        private String tag = "PRETTY_LOGGER";
        private String path;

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
