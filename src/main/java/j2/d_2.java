/*
 * Tracks a one-way initialized flag; b passes a context to a fixed series of setup calls only
 * while the flag is clear.
 */
package j2;

import android.content.Context;

import m2.i_2;
import m2.j_2;

import p2.g_2;

public class d_2 {

    private boolean a;

    private void d(final Context context) {
        g_2.d(context, "Application Context cannot be null");
    }

    String a() {
        return "1.5.1-Fyber";
    }

    // Sets up the internal managers on the first call only.
    void b(final Context context) {
        d(context);

        if (!e()) {
            // The flag is set before the setup calls, so a nested b call skips them, and the flag
            // stays set if one of them throws.
            c(true);
            i_2.d().b(context);
            m2.b_2.k().a(context);
            p2.a_2.b(context);
            p2.c_2.d(context);
            p2.e_2.c(context);
            m2.g_2.c().b(context);
            m2.a_2.a().b(context);
            j_2.f().b(context);
        }
    }

    void c(final boolean initialized) {
        this.a = initialized;
    }

    boolean e() {
        return this.a;
    }

}
