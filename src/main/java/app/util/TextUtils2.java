package app.util;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Locale;

public class TextUtils2 {

    public static String toHex(byte[] digest) {
        Formatter formatter = new Formatter();
        for (byte b : digest) {
            // Each byte becomes two lowercase hex digits, negatives included (-1 gives "ff");
            // SHA-1's 20 bytes give 40 characters.
            formatter.format("%02x", b);
        }
        String hex = formatter.toString();
        formatter.close();
        return hex;
    }


    public static String sha1(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(source.getBytes("UTF-8"));
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatCount(int qty) {
        // Locale.US groups with commas: 1234567 gives "1,234,567".
        return (qty == 0 ? "0" :
                String.format(Locale.US, "%,d", qty).replace('\u00a0', '.'));
    }

    /**
     * Updates a Label with the remaining countdown time and returns the remaining seconds.
     *
     * @param label   The label handling the counter
     * @param start   The timestamp (in milliseconds) when the countdown begins
     * @param seconds The length of the countdown in seconds
     * @param scale   The scale to apply to the time elapsed
     * @return The number of seconds until the countdown finishes.
     */
    public static float updateCountdown(Label label, long start, float seconds, float scale) {
        float elapsed = TimeUtils2.secondsSince(start) * scale;
        // Remaining is clamped at 0; the int cast truncates, so 59.9 s shows as 00:00:59.
        float remaining = seconds - (elapsed > seconds ? seconds : elapsed);
        label.setText(formatTime((int) remaining));
        return remaining;
    }

    /**
     * See {@link #updateCountdown(Label, long, float, float)}}. The scale is 1.0 by default.
     */
    public static float updateCountdownDefault(Label label, long start, int seconds) {
        return updateCountdown(label, start, seconds, 1.0f);
    }

    /**
     * Format time from number of seconds to HH:MM:SS, or to days and hours above 24 hours.
     *
     * @param totalSeconds The number of seconds
     * @return The string formatted to HH:MM:SS, HH can be Over 23
     */
    public static String formatTime(int totalSeconds) {
        // Zero and negative totals both show as all zeros.
        if (totalSeconds <= 0) return "00:00:00";
        int H = totalSeconds / 3600;
        // Strictly above 24, so exactly 24 hours shows as 24:00:00; 90000 s gives "1D 1H",
        // dropping minutes and seconds.
        if (H > 24) {
            int D = H / 24;
            int H0 = H % 24;
            return String.format(Locale.US, "%dD %dH", D, H0);
        }
        int M = (totalSeconds % 3600) / 60;
        int S = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", H, M, S);
    }

    /**
     * Same as {@link #updateCountdown(Label, long, float, float)}, but start is a System.nanoTime() timestamp.
     */
    public static float updateCountdownScaled(Label label, long start, float seconds, float scale) {
        // start must come from System.nanoTime, not currentTimeMillis.
        float elapsed = TimeUtils2.secondsSinceNanos(start) * scale;
        float remaining = seconds - (elapsed > seconds ? seconds : elapsed);
        label.setText(formatTime((int) remaining));
        return remaining;
    }
}
