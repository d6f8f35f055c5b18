/*
 * Accepts a directory entry when its name ends with the given suffix; the match is case-sensitive
 * and the directory argument plays no part.
 */
package com.selvovel.im.imservice.client.c;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilenameFilter implements FilenameFilter {
   private final String suffix;

   public SuffixFilenameFilter(String suffix) {
      this.suffix = suffix;
   }

   @Override
   public final boolean accept(File directory, String name) {
      return name.endsWith(this.suffix);
   }
}
