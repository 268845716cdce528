/*
 * Drives the player screen end to end. Minimal videos are offered to the list, a row tap records
 * an intent, and tapRow launches VideoActivity from that intent so a test can press controls and
 * read labels, state and position. Playback runs on Robolectric's MediaPlayer shadow, and idling
 * the main looper advances its time.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dignity.video.tiptop.videoplayer.videoapp.AppCase;
import dignity.video.tiptop.videoplayer.videoapp.AppHost;
import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class VideoActivityTest extends AppCase {

    /** Taps the list row of the video at index and opens the player the tap starts. */
    private VideoActivity tapRow(MainActivity main, int index) {
        // getChildAt counts laid-out rows, so index equals the list position only when ads are off
        // and the row is on screen.
        RecyclerView list = main.findViewById(R.id.recycler_views);
        list.getChildAt(index).performClick();
        Intent intent = nextStarted();
        return AppHost.launch(VideoActivity.class, intent);
    }

    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapOnAListRowPlaysThatVideoWithItsSeeks() throws IOException {
        // Rows follow the order the videos were written, so row 1 holds Second.
        video("First.mp4", 60_000);
        video("Second.mp4", 90_000);
        VideoActivity activity = tapRow(listScreen(), 1);
        assertEquals(3, activity.player.getState());
        assertEquals("Second", text(activity, R.id.text_title));
        assertEquals("Pause", text(activity, R.id.btn_play));
        // Each step is 15 s from the current position: 0 goes to 00:15, and rewind brings it back
        // to 00:00.
        activity.findViewById(R.id.btn_forward).performClick();
        assertEquals("00:15", text(activity, R.id.text_position));
        activity.findViewById(R.id.btn_rewind).performClick();
        assertEquals("00:00", text(activity, R.id.text_position));
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(4, activity.player.getState());
        assertEquals("Play", text(activity, R.id.btn_play));
    }

    @Test
    public void theEndOfAVideoMovesToTheNextOne() throws IOException {
        // First runs 2 s, so idling 3 s passes its end; the activity then moves to position 1 and
        // starts Second.
        video("First.mp4", 2_000);
        video("Second.mp4", 90_000);
        VideoActivity activity = tapRow(listScreen(), 0);
        assertEquals("First", text(activity, R.id.text_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, activity.position);
        assertEquals("Second", text(activity, R.id.text_title));
        assertEquals(3, activity.player.getState());
    }

    @Test
    public void aPlaybackErrorReachesOnPlaybackError() throws IOException {
        File broken = video("Broken.mp4", 5_000);
        MainActivity main = listScreen();
        // The MediaPlayer shadow is told to fail 1 s into this file with what 1 and extra 0;
        // idling 2 s reaches the error, which the app reports as a toast.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(broken)))
                .scheduleErrorAtOffset(1_000, 1, 0);
        tapRow(main, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Cannot play this video", ShadowToast.getTextOfLatestToast());
    }
}
