/*
 * Null-tolerant string helpers, including parsers that turn comma-separated text into float or int
 * arrays and return null for null or empty input.
 */
package app.util;

public class StringUtils {

    public static boolean equalsNullSafe(String str1, String other){
        // Two nulls count as equal.
        return str1 != null ? str1.equals(other) : other == null;
    }

    public static boolean isEmpty(String string) {
        if(null == string) return true;
        if (string.length() == 0) return true;
        return false;
    }

    public static float[] parseFloats(String str) {
        if(str == null) return null;
        if(str.length() > 0) {
            // split drops trailing empty pieces, so "1,2," gives two values, and "," gives none
            // and returns null.
            String[] data = str.split(",");
            if(data != null && data.length > 0){
                float[] result = new float[data.length];
                for(int i = 0; i < data.length; i++){
                    // An empty middle piece, as in "1,,2", throws NumberFormatException.
                    result[i] = Float.parseFloat(data[i]);
                }
                return result;
            }
        }
        return null;
    }

    public static int[] parseInts(String str) {
        if(str == null) return null;
        if(str.length() > 0) {
            String[] data = str.split(",");
            if(data != null && data.length > 0){
                int[] result = new int[data.length];
                for(int i = 0; i < data.length; i++){
                    // Trimmed first, so "1, 2" parses as {1, 2}.
                    result[i] = Integer.parseInt(data[i].trim());
                }
                return result;
            }
        }
        return null;
    }
}
