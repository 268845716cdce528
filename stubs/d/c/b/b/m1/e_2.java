// Stand-in for ExoPlayer 2's Assertions (not served here).
package d.c.b.b.m1;

public final class e_2 {
    /** checkNotNull. */
    public static <T> T e(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
