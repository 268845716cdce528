// Stand-in for ExoPlayer 2's text Cue (not served here).
package d.c.b.b.k1;

public class b_2 {
    public final CharSequence text;

    public b_2(CharSequence text) {
        this.text = text;
    }
}
