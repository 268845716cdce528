/*
 * Stands in for the device around the app when it is run as a JUnit test under Robolectric.
 * offerVideos fills the static rows of FolderMediaStore and registers each file's duration with
 * the shadow media player. start then mounts external storage, grants the storage permissions and
 * follows the app's activities one by one, beginning with the launcher intent. Each activity goes
 * through launch, then settle, then show, which walks the view tree and prints every visible text,
 * list row and open dialog. The rows and the player registrations must be in place before the
 * first activity queries or prepares anything.
 */
package dignity.video.tiptop.videoplayer.videoapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, which Android does on a device, under Robolectric: the media store, the user
 * granting the storage permissions, and the launching of activities. Start the app with
 * {@code mvn -q test -Dtest=AppHost -Dvideos=FOLDER}; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** The device's media store: the files of a folder as MediaStore video rows, as they were when offered. */
    public static class FolderMediaStore extends ContentProvider {
        /**
         * Shared by offerVideos, which replaces its contents, and query, which reads them. Each
         * map goes from a MediaStore column name to that file's value, and the maps keep the order
         * in which the files were offered.
         */
        static final List<Map<String, Object>> rows = new ArrayList<>();
        /** The cursor that the last query handed out. */
        public static Cursor served;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns all rows in stored order, because selection, its args and
            // sortOrder are not used. Only the columns named in projection get values; the row
            // builder drops any key that is outside the projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> values : rows) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    row.add(value.getKey(), value.getValue());
                }
            }
            // Replaced on each query, so it holds only the latest cursor.
            served = cursor;
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing needs setting up, because the rows are static and are filled before any
            // query.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The store is read-only to the app: inserts, deletes and updates change nothing and
         * report no row, so rows come only from offerVideos.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Offers the folder's files, oldest first, to the media store and to the device's player. */
    public static void offerVideos(File folder) {
        // Registered under the MediaStore authority "media", so the app's queries on MediaStore
        // URIs reach FolderMediaStore.
        Robolectric.setupContentProvider(FolderMediaStore.class, "media");
        File[] files = folder.listFiles(File::isFile);
        // Sorted oldest first by modification time, and the _id values below follow this order, so
        // the oldest file gets 1.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        FolderMediaStore.rows.clear();
        for (File file : files) {
            long duration = mp4Duration(file);
            String name = file.getName();
            String bucket = file.getParentFile().getName();
            Map<String, Object> row = new HashMap<>();
            // Ids run 1, 2, 3 and so on, because each row is numbered before it is added.
            row.put("_id", FolderMediaStore.rows.size() + 1);
            // Only the last extension is dropped: "trip.day1.mp4" becomes "trip.day1".
            row.put("title", name.replaceFirst("\\.[^.]*$", ""));
            row.put("_data", file.getPath());
            row.put("_size", file.length());
            // Files of one folder share a bucket_id, which is the hash of the parent path as a
            // string.
            row.put("bucket_id", String.valueOf(file.getParent().hashCode()));
            row.put("bucket_display_name", bucket);
            row.put("album", bucket);
            // The type comes from the text after the last dot, so "clip.mkv" gives "video/mkv". A
            // name without a dot gives "video/" followed by the whole name.
            row.put("mime_type", "video/" + name.substring(name.lastIndexOf('.') + 1));
            // MediaStore dates are in seconds, hence the division of the millisecond time.
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("duration", duration);
            FolderMediaStore.rows.add(row);
            // Registers the file's URI with the shadow player, so a MediaPlayer given this file
            // can prepare and reports this duration, narrowed to int.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                    new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        }
    }

    /** The duration in ms that an MP4 file's movie header (moov/mvhd) gives, or 0. */
    static long mp4Duration(File file) {
        // Walks the boxes of the file, each of which starts with a 4-byte big-endian size and a
        // 4-byte type.
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                // The size is unsigned, so the mask keeps values above 2^31 positive.
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                // Entering moov narrows the scan to moov's own bytes and moves to its first child.
                // For example, a moov at 32 with size 1000 sets end to 1032 and pos to 40.
                if (type.equals("moov")) {
                    end = pos + size;
                    pos += 8;
                } else if (type.equals("mvhd")) {
                    // Version 1 stores the creation and modification times in 8 bytes each and
                    // version 0 in 4 bytes each. After the version byte, the code therefore skips
                    // 3 flag bytes plus 16 or 8 bytes to reach the timescale.
                    int version = in.readByte();
                    in.skipBytes(version == 1 ? 19 : 11);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    // The duration is counted in timescale units per second: timescale 600 and
                    // duration 3000 give 3000 * 1000 / 600 = 5000 ms. A zero timescale gives 0
                    // instead of a division by zero.
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                } else if (size < 8) {
                    break;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            // An unreadable file counts as having no duration.
            return 0;
        }
        // Reached when no mvhd box is found inside the range that was scanned.
        return 0;
    }

    /** Launches an activity as Android does, up to a shown, visible window. */
    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        // setup() drives the activity through its lifecycle up to resume. The visibility call and
        // the main looper's idle then run what the app posts once its window appears, all before
        // the activity is returned.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Android's part of a bind: creates the service that the app's last bind names, hands the
     * bind intent to its onBind and the binder to the app's connection. Returns the service.
     */
    public static <S extends Service> S connectService(Class<S> type) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the next recorded service start and the connection from the last
        // one bound; the two are taken to belong to the same bind. The binder that onBind returns
        // goes straight to the app's connection, on the calling thread.
        Intent intent = shadowOf(app).getNextStartedService();
        S service = Robolectric.buildService(type, intent).create().get();
        List<ServiceConnection> connections = shadowOf(app).getBoundServiceConnections();
        connections.get(connections.size() - 1).onServiceConnected(intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** Runs what the main thread has, waiting a little for background work, for about a second. */
    public static void settle() {
        // Twenty rounds of idling the main looper and then sleeping 50 ms give background threads
        // about a second to post their results, which the next idle then runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt visible to callers instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        // One last pass runs what was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the visible subtree of view as indented text, two spaces per level. A hidden or gone
     * view hides its whole subtree.
     */
    static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof RecyclerView) {
            // Every row of the list, as scrolling through it would show them.
            RecyclerView list = (RecyclerView) view;
            // Rows are built through the adapter for every item, not only the ones on screen. The
            // list's own children are not walked, so no row is printed twice.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(holder, i);
                out.append(indent).append("- row ").append(i).append('\n');
                print(holder.itemView, indent + "  ", out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    static void show(Activity activity) {
        // Prints the activity's class name as a heading and then its window's text. The latest
        // dialog follows, but only while it is still showing.
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        print(activity.getWindow().getDecorView(), "", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog --\n");
            print(dialog.getWindow().getDecorView(), "", out);
        }
        System.out.print(out);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        String videos = System.getProperty("videos");
        if (videos != null) {
            offerVideos(new File(videos));
        }
        // Mounted storage and granted permissions are set before the first launch, so the app's
        // checks find them at startup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher intent starts the chain, and the loop ends once an activity starts nothing
        // further.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // An intent with no component has not been resolved to an activity here, so it is
            // printed and the loop moves on.
            if (intent.getComponent() == null) {
                System.out.println("(nothing here opens " + intent + ")");
            } else {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity activity = launch(type, intent);
                    settle();
                    show(activity);
                } catch (ClassNotFoundException e) {
                    // A named class that cannot be loaded fails the run.
                    throw new AssertionError(e);
                }
            }
            // Advances the main looper's clock by five seconds, so delayed work runs before the
            // next started activity is picked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
