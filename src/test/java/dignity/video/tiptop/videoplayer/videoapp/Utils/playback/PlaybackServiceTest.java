/*
 * Checks the notification that PlaybackService keeps in the foreground while VideoActivity plays.
 * It covers the notification's content, the 100 ms delay before player changes show, the broadcast
 * buttons that drive the player screen, who may send those broadcasts, and what unbinding removes.
 * play() opens the first of two videos from the list, binds the service, waits for the thumbnail
 * and lets pending updates land. Each check then inflates the notification's RemoteViews into a
 * throwaway layout and reads its views.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import dignity.video.tiptop.videoplayer.videoapp.AppCase;
import dignity.video.tiptop.videoplayer.videoapp.AppHost;
import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.VideoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.time.Duration;

public class PlaybackServiceTest extends AppCase {
    /**
     * Player screen opened by play(), read by playButton() and by the tests.
     */
    private VideoActivity activity;

    /** Plays the first of two videos from the list, with the service bound as Android binds it. */
    private PlaybackService play() throws IOException, InterruptedException {
        // First lasts 60 s and Second 90 s; having a second item is why next is shown while
        // previous is hidden.
        video("First.mp4", 60_000);
        video("Second.mp4", 90_000);
        ((RecyclerView) listScreen().findViewById(R.id.recycler_views)).getChildAt(0).performClick();
        activity = AppHost.launch(VideoActivity.class, nextStarted());
        PlaybackService service = AppHost.connectService(PlaybackService.class);
        // Glide loads the thumbnail on its own thread; waiting for it keeps its redraw out of the
        // debounce checks.
        for (int wait = 0; wait < 500 && service.thumbnail == null; wait++) {
            // At most 500 rounds of 10 ms, about 5 s, before going on without a thumbnail.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 100 ms is the debounce period shown by the tests below, so any update already scheduled
        // is drawn before a test begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return service;
    }

    private static View shown(PlaybackService service) {
        // Inflates the builder's current content view, so each call shows the state at that
        // moment.
        return service.notificationBuilder.getContentView().apply(service, new FrameLayout(service));
    }

    /**
     * Sends the action code the notification buttons carry; the tests below show 1 play, 2 pause,
     * 3 previous, 4 next and 5 close. Idling afterwards lets the receiver run.
     */
    private static void tap(int action) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("action_BackgroundPlaybackControllerService$ControllerActionReceiver").putExtra("extra_controllerAction", action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String playButton() {
        return ((TextView) activity.findViewById(R.id.btn_play)).getText().toString();
    }

    @Test
    public void whileThePlayerPlaysItsNotificationShowsTheVideoAndItsControls() throws Exception {
        PlaybackService service = play();
        // The service must be in the foreground with notification id Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, shadowOf(service).getLastForegroundNotificationId());
        View shown = shown(service);
        assertEquals("First", ((TextView) shown.findViewById(R.id.text_mediaTitle)).getText().toString());
        // While the video plays, the toggle offers Pause.
        assertEquals("Pause", shown.findViewById(R.id.btn_toggle).getContentDescription());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_skipPrevious).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_skipNext).getVisibility());
    }

    @Test
    public void thePlayersChangesReachTheNotificationAfterTheDebounce() throws Exception {
        PlaybackService service = play();
        activity.findViewById(R.id.btn_play).performClick();
        // Pressing play pauses the player, yet at 99 ms the notification still shows Pause; one
        // more millisecond, 100 ms in all, brings Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals("Pause", shown(service).findViewById(R.id.btn_toggle).getContentDescription());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Play", shown(service).findViewById(R.id.btn_toggle).getContentDescription());
    }

    @Test
    public void theNotificationsButtonsControlThePlayerScreen() throws Exception {
        play();
        // Each code must reach VideoActivity. Pause shows Play on its button, next moves to
        // Second, previous goes back to First, and close finishes the screen.
        tap(2);
        assertEquals("Play", playButton());
        tap(1);
        assertEquals("Pause", playButton());
        tap(4);
        assertEquals("Second", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        tap(3);
        assertEquals("First", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        tap(5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNotificationsButtonsAndItsReceiverAreForThisAppAlone() throws Exception {
        PlaybackService service = play();
        // PendingIntent lookup ignores extras, so this action and package with request code 2
        // match the pause button's intent.
        Intent pause = new Intent("action_BackgroundPlaybackControllerService$ControllerActionReceiver").setPackage(service.getPackageName());
        // FLAG_NO_CREATE only finds an existing PendingIntent, so this fails unless the service
        // made one; the one found must be immutable.
        PendingIntent button = PendingIntent.getBroadcast(service, 2, pause, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue(shadowOf(button).isImmutable());
        // The receiver for this action must be registered as not exported.
        ShadowApplication.Wrapper receiver = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(registered -> registered.intentFilter.matchAction(pause.getAction())).findFirst().get();
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags);
        // Tapping the toggle in the rendered notification must pause the player.
        shown(service).findViewById(R.id.btn_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Play", playButton());
    }

    @Test
    public void unbindingRemovesTheForegroundNotificationAndTheReceiver() throws Exception {
        PlaybackService service = play();
        // Destroying the player screen must unbind its single connection.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // After onUnbind the service must have left the foreground, removed its notification and
        // unregistered the receiver.
        service.onUnbind(new Intent());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(shadowOf(service).isLastForegroundNotificationAttached());
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("action_BackgroundPlaybackControllerService$ControllerActionReceiver")).size());
    }

    @Test
    public void bufferingShowsPlayAndTheCountdownRunsToTheEnd() throws Exception {
        PlaybackService service = play();
        // A fresh binder on the same service, used to feed player state in directly.
        PlaybackService.PlaybackBinder binder = service.new PlaybackBinder();
        // Playing from 15_000 ms, then buffering; with progress 15_000 of 60_000 ms, 45_000 ms
        // remain.
        binder.setPlaying(15_000);
        binder.setBuffering(true, 15_000);
        binder.setProgressAndDuration(15_000, 60_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View shown = shown(service);
        // Buffering shows Play even though playback was set as playing.
        assertEquals("Play", shown.findViewById(R.id.btn_toggle).getContentDescription());
        // The countdown base is now plus the 45_000 ms left, within 100 ms of clock drift.
        assertEquals(SystemClock.elapsedRealtime() + 45_000, ((Chronometer) shown.findViewById(R.id.countdownChronometer)).getBase(), 100);
    }
}
