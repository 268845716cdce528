// Stand-in for the app-update checker library (not served here): the newest version a feed names.
package d.b.a.a.j;

public class b_2 {
    public final String latestVersion;

    public b_2(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
