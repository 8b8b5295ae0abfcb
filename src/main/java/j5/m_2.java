/*
 * A singleton I_2 whose V and W both hand the block to c_2.i.b0 with l_2.h, passing false from V
 * and true from W.
 */
package j5;

import c5.I_2;

import h5.o_2;

final class m_2 extends I_2 {
    public static final m_2 c = new m_2();

    private m_2() {
    }

    @Override
    public void V(P4.g_2 context, Runnable block) {
        c_2.i.b0(block, l_2.h, false);
    }

    @Override
    public void W(P4.g_2 context, Runnable block) {
        c_2.i.b0(block, l_2.h, true);
    }

    @Override
    public I_2 Y(int parallelism) {
        o_2.a(parallelism);
        // Returns itself when parallelism is at least l_2.d.
        return parallelism >= l_2.d ? this : super.Y(parallelism);
    }
}
