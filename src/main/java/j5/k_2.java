/*
 * An h_2 that runs the wrapped block and then calls c.a() even if the block throws; toString lists
 * the block, b and c.
 */
package j5;

import c5.Q_2;

public final class k_2 extends h_2 {
  public final Runnable d;

  public k_2(Runnable block, long time, i_2 context) {
    super(time, context);
    this.d = block;
  }

  @Override
  public void run() {
    try {
      this.d.run();
    } finally {
      this.c.a();
    }

  }

  @Override
  public String toString() {
    return "Task[" + Q_2.a(this.d) + "@" + Q_2.b(this.d) + ", " + this.b + ", " + this.c + ']';
  }
}
