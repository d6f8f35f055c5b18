package app.common.util;

/** The downloader under the name this layer imports. */
public class FileDownloader extends com.torrelix.lib_common.utils.FileDownloader {
}
