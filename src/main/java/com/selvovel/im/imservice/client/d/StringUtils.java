/*
 * String checks on CharSequence input. contains asks whether any character of a search set occurs,
 * treating a surrogate pair as one unit. containsAnyOf tests whole-value equality against a list,
 * and countMatches counts non-overlapping occurrences. Empty or null input gives false or zero,
 * except where noted below.
 */
package com.selvovel.im.imservice.client.d;

public final class StringUtils {
    private static boolean isEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    public static boolean contains(CharSequence sequence, CharSequence searchChars) {
        // The search set is converted before any empty check, so a null search set throws
        // NullPointerException. For example, "abc" and "xb" gives true because 'b' is shared.
        return containsAny(sequence, toCharArray2(searchChars));
    }

    private static boolean containsAny(CharSequence sequence, char[] searchChars) {
        if (isEmpty(sequence) || isEmpty(searchChars)) {
            return false;
        }

        int csLength = sequence.length();
        int searchLength = searchChars.length;
        int csLast = csLength - 1;
        int searchLast = searchLength - 1;

        for (int index = 0; index < csLength; ++index) {
            char curr = sequence.charAt(index);

            for (int i = 0; i < searchLength; ++i) {
                if (searchChars[i] == curr) {
                    if (!Character.isHighSurrogate(curr)) {
                        return true;
                    }

                    // A high surrogate that is the last search character has no partner to
                    // compare, so it counts as a match on its own.
                    if (i == searchLast) {
                        return true;
                    }

                    // a high surrogate only matches together with its low surrogate
                    if (index < csLast && searchChars[i + 1] == sequence.charAt(index + 1)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean containsAnyOf(CharSequence sequence, CharSequence[] candidates) {
        // An empty candidates array gives false. Once a match is found, the short-circuit skips
        // the remaining equals calls.
        boolean found = false;

        // Throws on a null entry. equals means exact equality, so a String never matches a
        // StringBuilder with the same text.
        for (int i = 0; i < candidates.length; ++i) {
            found = found || candidates[i].equals(sequence);
        }

        return found;
    }

    private static boolean isEmpty(char[] chars) {
        return chars == null || chars.length == 0;
    }

    public static int countMatches(CharSequence sequence, CharSequence sub) {
        if (isEmpty(sequence)) {
            return 0;
        } else if (isEmpty(sub)) {
            return 0;
        } else {
            int count = 0;
            int from = 0;

            while (true) {
                // An empty sub has already returned 0; without that check indexOf would match at
                // every position and the loop would never advance.
                int i = sequence.toString().indexOf(sub.toString(), from);
                if (i == -1) {
                    return count;
                }

                ++count;
                // Jumping past the whole match keeps counts non-overlapping: "aa" in "aaaa" gives
                // 2, not 3.
                from = i + sub.length();
            }
        }
    }

    private static char[] toCharArray2(CharSequence sequence) {
        if (sequence instanceof String) {
            // String.toCharArray returns a new array; other sequences are copied character by
            // character.
            return (((String) sequence).toCharArray());
        } else {
            int length = sequence.length();
            char[] chars = new char[sequence.length()];

            for (int i = 0; i < length; ++i) {
                chars[i] = sequence.charAt(i);
            }
            return chars;
        }
    }
}
