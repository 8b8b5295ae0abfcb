/*
 * A Runnable base holding a long b and an i_2 c, which default to 0 and l_2.g.
 */
package j5;

public abstract class h_2 implements Runnable {
    public long b;
    public i_2 c;

    public h_2() {
        this(0, l_2.g);
    }

    public h_2(long time, i_2 context) {
        this.b = time;
        this.c = context;
    }
}
