package q2;

/** Ad stand-in: an overlay callback, handed in by the ad host. */
public interface a_2 {
    void G();
}
