/*
 * Accepts a file when its bare name, not its path, ends with the given suffix; the match is
 * case-sensitive, and directories are tested like files.
 */
package com.selvovel.im.imservice.client.c;

import java.io.File;
import java.io.FileFilter;

public final class SuffixFileFilter implements FileFilter {
   private final String suffix;

   public SuffixFileFilter(String suffix) {
      this.suffix = suffix;
   }

   @Override
   public final boolean accept(File file) {
      return file.getName().endsWith(this.suffix);
   }
}
