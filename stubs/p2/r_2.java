package p2;

import app.throttle.q1_2;

/** Ad stand-in: the ad services' registry of helpers. */
public class r_2 {
    public static final r_2 C = new r_2();
    public final r2.a_2 a = new r2.a_2();
    public final q1_2 c = new q1_2();
}
