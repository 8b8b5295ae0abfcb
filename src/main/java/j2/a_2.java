package j2;

import android.content.Context;

public final class a_2 {

    public static final int b = 0;

    /**
     * The single shared instance; every static method here delegates to it, so its state is
     * process-wide.
     */
    private static d_2 a = new d_2();

    // Starts the SDK with the application context of the given context.
    public static void a(final Context context) {
        a.b(context.getApplicationContext());
    }

    public static String b() {
        return a.a();
    }

    // True once a(Context) has run.
    public static boolean c() {
        return a.e();
    }

    private a_2() {
    }
}
