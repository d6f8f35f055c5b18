package app.core.lib.utils.codec;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A file's bytes as one Base64 line. */
public class FileBase64Util {
    public static String encode(File file) throws IOException {
        return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
    }
}
