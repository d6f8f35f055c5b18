package app.core.mine.utils

import android.content.Context
import android.text.format.Formatter
import java.io.File

/** The app's cache folders (internal and external) as the settings screen shows and clears them. */
object CacheUtils {
    @JvmStatic
    fun getCacheSize(context: Context): String =
        Formatter.formatFileSize(context, dirs(context).sumOf { size(it) })

    @JvmStatic
    fun clearCache(context: Context) {
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun dirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun size(file: File): Long =
        if (file.isDirectory) (file.listFiles() ?: emptyArray()).sumOf { size(it) } else file.length()
}
