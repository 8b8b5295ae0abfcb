/*
 * Compares strings so that runs of digits order by numeric value, e.g. "file2" before "file10".
 * Each string is split at digit/non-digit boundaries, and the pieces are compared pair by pair.
 * Nulls sort first.
 */
package app.util;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.regex.Pattern;

public final class NaturalOrderComparator implements Comparator {

    private static final Pattern SPLIT_PATTERN = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");

    public final int compareNatural(String o1, String o2) {
        if (o1 == null || o2 == null) {
            // A null sorts before any string, and two nulls are equal.
            return o1 == null ? o2 == null ? 0 : -1 : 1;
        }

        final String[] left = SPLIT_PATTERN.split(o1);
        final String[] right = SPLIT_PATTERN.split(o2);

        for (int i = 0; i < Math.min(left.length, right.length); i++) {
            char firstLeft = left[i].isEmpty() ? 0 : left[i].charAt(0);
            char firstRight = right[i].isEmpty() ? 0 : right[i].charAt(0);
            int result = 0;
            if (firstLeft >= '0' && firstLeft <= '9' && firstRight >= '0' && firstRight <= '9') {
                // A piece starting with a digit is all digits. BigInteger avoids overflow on long
                // runs.
                BigInteger bigLeft = new BigInteger(left[i]);
                BigInteger bigRight = new BigInteger(right[i]);
                result = bigLeft.compareTo(bigRight);
            }
            if (result == 0) {
                // Equal values such as "01" and "1" fall back to text order, so "01" sorts first.
                result = left[i].compareTo(right[i]);
            }
            if (result != 0) {
                return result;
            }

        }
        // If all shared pieces match, fewer pieces sort first: "a1" before "a1b".
        return left.length - right.length;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNatural((String) o1, (String) o2);
    }
}
