// Stand-in for the app-update checker library (not served here): compares the installed
// versionName with "latestVersion" in a JSON update feed, a file path or a URL named by the system
// property "appupdater.feed", and reports to the listener on the main thread.
package d.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class a {
    public interface c_2 {
        void a(d.b.a.a.h.a error);

        void b(d.b.a.a.j.b_2 update, Boolean isUpdateAvailable);
    }

    private final Context context;
    private c_2 listener;

    public a(Context context) {
        this.context = context;
    }

    /** withListener. */
    public a e(c_2 listener) {
        this.listener = listener;
        return this;
    }

    /** start: reads the feed off the main thread. */
    public void d() {
        final Handler main = new Handler(Looper.getMainLooper());
        final String feed = System.getProperty("appupdater.feed");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try (InputStream in = feed.contains("://") ? new URL(feed).openStream() : new FileInputStream(feed)) {
                    String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    final d.b.a.a.j.b_2 update = new d.b.a.a.j.b_2(JsonParser.parseReader(new InputStreamReader(in, "UTF-8"))
                            .getAsJsonObject().get("latestVersion").getAsString());
                    final boolean newer = compare(update.latestVersion, installed) > 0;
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.b(update, newer);
                        }
                    };
                } catch (Exception e) {
                    final d.b.a.a.h.a error = feed == null ? d.b.a.a.h.a.FEED_NOT_SET : d.b.a.a.h.a.FEED_UNREADABLE;
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.a(error);
                        }
                    };
                }
                main.post(result);
            }
        }).start();
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static int compare(String left, String right) {
        String[] l = left.split("\\."), r = right.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            int diff = Integer.compare(part(l, i), part(r, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "0")) : 0;
    }
}
