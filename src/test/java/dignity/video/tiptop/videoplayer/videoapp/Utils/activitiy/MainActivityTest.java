/*
 * Runs MainActivity and ThankYouActivity under Robolectric to check several behaviours: the video
 * list built from media store rows, the dialog raised after the storage permission request is
 * denied, the update dialog driven by a JSON feed, the exit screen, and two VideoLoadTask helpers
 * for durations and the cache folder. Screens come from AppCase helpers, and each test reads what
 * was launched through the Intent that nextStarted() returns. Asserting null there proves that
 * nothing more was started.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import dignity.video.tiptop.videoplayer.videoapp.AppCase;
import dignity.video.tiptop.videoplayer.videoapp.AppHost;
import dignity.video.tiptop.videoplayer.videoapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MainActivityTest extends AppCase {

    /**
     * Reads the text of a TextView inside a list row; the cast throws if the id names any other
     * kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheStoreRowsOfExistingNonEmptyFiles() throws IOException {
        // 125_000 ms is 125 s, which the row must show as 02:05.
        video("Beach.mp4", 125_000);
        // A zero-length file; the count of 2 below requires the list to leave it out.
        new File(videos, "empty.mp4").createNewFile();
        File gone = video("Gone.mp4", 1000);
        video("Party.mp4", 3_725_000);
        AppHost.offerVideos(videos);
        // Gone is deleted only after being offered, so its row still exists but points at a
        // missing file, which the list must also skip.
        gone.delete();
        MainActivity main = openList();

        RecyclerView list = main.findViewById(R.id.recycler_views);
        // Of the four files only Beach and Party qualify, in that order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beach", text(list.getChildAt(0), R.id.video_title));
        assertEquals("02:05", text(list.getChildAt(0), R.id.video_duration));
        assertEquals("Party", text(list.getChildAt(1), R.id.video_title));
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void theMediaQueryIsClosedOnceTheListHasLoaded() throws IOException {
        video("Beach.mp4", 1000);
        listScreen();
        // The query result the list read from must be closed once its rows are loaded.
        assertTrue(AppHost.FolderMediaStore.served.isClosed());
    }

    /**
     * Answers the storage request that MainActivity started through Dexter with a refusal, and
     * returns Dexter's activity.
     */
    private DexterActivity denyPermissions() {
        Intent dexter = nextStarted();
        DexterActivity activity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        // Reuses the request code of Dexter's own last request so the reply matches it.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // -1 is PackageManager.PERMISSION_DENIED, so both permissions come back refused.
        activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1, -1});
        // Idling lets callbacks posted by the result run before the test looks for the dialog.
        shadowOf(activity.getMainLooper()).idle();
        // Drains every intent started so far, so later nextStarted() calls see only what the test
        // itself triggers.
        while (nextStarted() != null) {
        }
        return activity;
    }

    @Test
    public void deniedPermissionsShowTheDialogWhoseSettingsButtonOpensAppDetailsAndAsksAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        denyPermissions();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // Settings must close the dialog and open this app's details screen for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // Coming back from settings with result code 0 must start Dexter again.
        shadowOf(main).receiveResult(settings, 0, null);
        assertEquals(DexterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelOnlyClosesThePermissionDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        denyPermissions();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel must dismiss the dialog without launching settings or Dexter.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
    }

    /**
     * Writes a one-field feed such as {"latestVersion": "1.0.1"} and opens the list with the
     * checker pointed at it; returns the latest dialog, or null when none appeared.
     */
    private Dialog updateCheck(String latestVersion) throws IOException {
        File feed = temp.newFile("feed.json");
        try (FileWriter out = new FileWriter(feed)) {
            out.write("{\"latestVersion\": \"" + latestVersion + "\"}");
        }
        // Class a reads this property when its check starts, so it must be set before
        // listScreen(). It is cleared in finally so that later tests run with no feed, even after
        // a failure here.
        System.setProperty("appupdater.feed", feed.getPath());
        try {
            listScreen();
        } finally {
            System.clearProperty("appupdater.feed");
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseButtonsOpenTheStoreOrClose() throws IOException {
        // compare reads 1.0.1 as 1, 0, 1 and a 1.0 versionName (as the next test implies) as 1, 0,
        // 0 once the missing part counts as 0, so this feed is newer and the dialog shows.
        Dialog dialog = updateCheck("1.0.1");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSameVersionShowsNoDialogAndNoFeedLogsTheError() throws IOException {
        // An equal version compares to 0, so no dialog appears and nothing is logged as an error.
        assertNull(updateCheck("1.0"));
        assertTrue(ShadowLog.getLogsForTag("AppUpdater Error").isEmpty());
        // This run sets no property, so feed is null and feed.contains throws inside the try; the
        // checker then reports FEED_NOT_SET, which the screen must log under the AppUpdater Error
        // tag.
        listScreen();
        assertEquals("Something went wrong", ShadowLog.getLogsForTag("AppUpdater Error").get(0).msg);
    }

    @Test
    public void backOpensTheExitScreenWhoseNoClosesIt() {
        MainActivity main = listScreen();
        // Back must start ThankYouActivity instead of closing the list.
        main.onBackPressed();
        Intent exit = nextStarted();
        assertEquals(ThankYouActivity.class.getName(), exit.getComponent().getClassName());
        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class, exit).setup().get();
        // No must finish the exit screen and start nothing else.
        thanks.findViewById(R.id.iv_no).performClick();
        assertTrue(thanks.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void yesOpensTheStorePageAndFinishesTheTaskOrToastsWithoutAStore() {
        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        // Yes must open the Play Store web page for this package and finish.
        thanks.findViewById(R.id.iv_yes).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + thanks.getPackageName(), nextStarted().getDataString());
        assertTrue(thanks.isFinishing());

        // From here Robolectric throws ActivityNotFoundException for intents no installed activity
        // handles, as on a device without a store app. In that case Yes must show a toast and
        // still finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ThankYouActivity again = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        again.findViewById(R.id.iv_yes).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void durationsShowMinutesAndSecondsWithHoursFromOneHourOn() {
        // VideoLoadTask is an inner class, so it needs a MainActivity to belong to.
        MainActivity.VideoLoadTask task = listScreen().new VideoLoadTask(null);
        assertEquals("00:00", task.formatDuration(0));
        // 65_000 ms is 1 min 5 s, giving 01:05. 3_725_000 ms is 3725 s, or 1 h 2 min 5 s, so the
        // unpadded hour goes before mm:ss.
        assertEquals("01:05", task.formatDuration(65_000));
        assertEquals("1:02:05", task.formatDuration(3_725_000));
    }

    @Test
    public void theCacheFolderIsTheNomediaFolderOnlyWithWriteAccess() {
        MainActivity main = listScreen();
        MainActivity.VideoLoadTask task = main.new VideoLoadTask(null);
        // Without mounted external storage the internal cache is used even when true is passed.
        assertEquals(main.getCacheDir(), task.resolveCacheDir(main, true));
        // Once storage is mounted, true gives the app's external cache folder with a .nomedia file
        // created in it, while false still gives the internal cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = task.resolveCacheDir(main, true);
        assertTrue(external.getPath().endsWith("Android/data/" + main.getPackageName() + "/cache"));
        assertTrue(new File(external, ".nomedia").exists());
        assertEquals(main.getCacheDir(), task.resolveCacheDir(main, false));
        // With write permission denied, getPreferredCacheDir falls back to the internal cache.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(main.getCacheDir(), task.getPreferredCacheDir(main));
    }
}
