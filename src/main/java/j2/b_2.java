/*
 * A static pass-through that returns whatever e_2.e gives for the two strings.
 */
package j2;

public final class b_2 {

    public static String a(final String s1, final String s2) {
        return e_2.e(s1, s2);
    }

    private b_2() {
    }
}
