package r3;

/** Ad stand-in: dispatches a callback to its target. */
public interface pe2 {
    void e(Object target);
}
