/*
 * Builds short IDs from the current time in milliseconds, written with a 64-symbol alphabet. An ID
 * made again within the same millisecond gets a ".n" counter suffix. All state is static.
 */
package util.id;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ShortIdGenerator {
    private static char[] digits =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    private static int base = digits.length;
    private static int sequence = 0;
    private static String lastTimestamp;
    private static Map indexMap = new HashMap(base);

    static {
        for (int i = 0; i < base; i++)
            indexMap.put(digits[i], Integer.valueOf(i));
    }

    public static String encode(long value) {
        StringBuilder encoded = new StringBuilder();
        do {
            // Digits are prepended, most significant first: 100 = 1*64 + 36 gives "1a".
            encoded.insert(0, digits[(int) (value % base)]);
            value /= base;
        } while (value > 0);
        return encoded.toString();
    }

    public static String nextId() {
        String timestamp = encode(new Date().getTime());
        if (!timestamp.equals(lastTimestamp)) {
            sequence = 0;
            lastTimestamp = timestamp;
            return timestamp;
        } else {
            // The second ID in a millisecond ends ".0", the third ".1".
            return timestamp + "." + encode(sequence++);
        }
    }

    private ShortIdGenerator() {
    }
}
