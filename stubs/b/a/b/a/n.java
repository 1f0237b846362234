package b.a.b.a;

/**
 * Stand-in for the X5 browser kernel's download listener; c(code) reports an installed kernel.
 */
public interface n {
    void a(int code);

    void b(int code);

    void c(int code);
}
