// Stand-in for the app-update checker library (not served here): why a check failed.
package d.b.a.a.h;

public enum a {
    FEED_NOT_SET,
    FEED_UNREADABLE
}
