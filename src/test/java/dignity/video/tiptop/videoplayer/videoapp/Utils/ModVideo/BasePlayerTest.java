/*
 * Exercises BasePlayer's shared logic through TrackPlayer, whose track queries read a map and
 * whose actions only append to a log. Each case sets up state, calls the player and compares the
 * log or a listener record. The cases cover which classes the factory builds under the AdConfig
 * flags, the drawer gravity rule, setUri's reset, track slot saving, the seeks and PlayerHandler's
 * routing of message codes.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import dignity.video.tiptop.videoplayer.videoapp.AppCase;
import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasePlayerTest extends AppCase {

    /** NullPlayer with tracks and a log of what BasePlayer asks of it. */
    public static class TrackPlayer extends NullPlayer implements BasePlayer.PlaybackListener {
        /**
         * Maps a track type to the slot reported as selected; a type missing from the map has no
         * track and reads as -1.
         */
        final Map<Integer, Integer> selected = new HashMap<>();
        /**
         * Records requests and callbacks in call order, and the tests compare it whole, so any
         * extra or missing call fails them.
         */
        final List<String> log = new ArrayList<>();

        public TrackPlayer(Context context) {
            super(context);
        }

        @Override
        public boolean hasTrack(int type) {
            return selected.containsKey(type);
        }

        @Override
        public int getTrackSlot(int type) {
            return selected.getOrDefault(type, -1);
        }

        @Override
        public void setTrackSlot(int track) {
            log.add("select " + track);
        }

        @Override
        public void clearTrackSlot(int track) {
            log.add("clear " + track);
        }

        @Override
        public void seekTo(int time, boolean precise) {
            log.add("seek " + time + " " + precise);
        }

        @Override
        public void pause(boolean paused) {
            log.add("pause " + paused);
        }

        @Override
        public void onPlaybackEnded() {
            log.add("ended");
        }

        @Override
        public void onPlaybackError() {
            log.add("error");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theFactoryBuildsEachTypeAsItsSettingsAllow() {
        assertTrue(BasePlayer.PlayerFactory.create(DefaultPlayer.class, context) instanceof DefaultPlayer);
        assertTrue(BasePlayer.PlayerFactory.create(BasicPlayer.class, context) instanceof BasicPlayer);
        // TrackPlayer extends NullPlayer yet is built with castEnabled off, so the cast check
        // applies only to NullPlayer itself; SurfacePlayer follows pipEnabled.
        assertTrue(BasePlayer.PlayerFactory.create(TrackPlayer.class, context) instanceof TrackPlayer);
        AdConfig.pipEnabled = false;
        assertNull(BasePlayer.PlayerFactory.create(SurfacePlayer.class, context));
        AdConfig.pipEnabled = true;
        assertTrue(BasePlayer.PlayerFactory.create(SurfacePlayer.class, context) instanceof SurfacePlayer);
        assertNull(BasePlayer.PlayerFactory.create(NullPlayer.class, context));
        AdConfig.castEnabled = true;
        assertNotNull(BasePlayer.PlayerFactory.create(NullPlayer.class, context));
        // Restored by hand, because AppCase does not reset the player flags and they would carry
        // into later tests.
        AdConfig.castEnabled = false;
    }

    @Test
    public void theViewRejectsADrawerThatIsNeitherLeftNorRight() {
        PlayerDrawerLayout view = (PlayerDrawerLayout) LayoutInflater.from(context).inflate(R.layout.activity_video, null);
        View drawer = new View(context);
        view.addView(drawer, new DrawerLayout.LayoutParams(10, 10, Gravity.LEFT));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, view.getDrawerLockMode(drawer));
        // A centred gravity makes the same child no longer a drawer, so getDrawerLockMode throws
        // with DrawerLayout's own message.
        drawer.setLayoutParams(new DrawerLayout.LayoutParams(10, 10, Gravity.CENTER_HORIZONTAL));
        try {
            view.getDrawerLockMode(drawer);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().endsWith("is not a drawer with appropriate layout_gravity"));
        }
    }

    @Test
    public void setUriResetsSizePositionAndStateAndListenersHearItNewestFirstOnce() {
        TrackPlayer player = new TrackPlayer(context);
        List<String> heard = new ArrayList<>();
        Player.StateListener first = (from, to) -> heard.add("first " + from + ">" + to);
        Player.StateListener second = (from, to) -> heard.add("second " + from + ">" + to);
        player.addStateListener(first);
        player.addStateListener(second);
        // first is added twice and null once, yet the expected record hears each listener once, so
        // duplicates and null are not kept.
        player.addStateListener(first);
        player.addStateListener(null);
        player.addEventListener(new Player.EventListener() {
            public void onReady() {
            }

            public void onPlaybackStarted() {
            }

            public void onStopping() {
            }

            public void onPositionChanged(int position) {
                heard.add("position " + position);
            }

            public void onVideoSizeChanged(int width, int height) {
                heard.add("size " + width + "x" + height);
            }

            public void onScreenOnChanged(boolean screenOn) {
            }
        });
        // Moves size, position and state away from their reset values, then clears the record so
        // only setUri's events remain.
        player.setVideoSize(640, 360);
        player.setPosition(5_000);
        player.setState(3);
        heard.clear();

        player.setUri(Uri.parse("file:///a.mp4"));
        player.setUri(null);
        // The second setUri finds everything already reset and adds nothing. Size and position
        // events come first, then the state change, with state listeners called newest first.
        assertEquals(List.of("size 0x0", "position -1", "second 3>0", "first 3>0"), heard);
        assertEquals("00:00", player.positionText);

        player.removeStateListener(second);
        // With second removed, only first hears the change from 0 to 2.
        player.setState(2);
        assertEquals("first 0>2", heard.get(heard.size() - 1));
    }

    @Test
    public void trackSlotsAreSkippedWhenUnsetReselectedWhenStoredAndClearedAtMinusOne() {
        TrackPlayer player = new TrackPlayer(context);
        player.setUri(Uri.parse("file:///a.mp4"));
        player.selected.put(1, 4);
        player.selected.put(3, 2);
        // Right after setUri the state is 0 and nothing has been saved, so sync changes no tracks
        // even though tracks are reported.
        player.syncTrackSlots(-2);
        assertEquals(List.of(), player.log);

        player.setState(2);
        // Saves at state 2 with type 1 at 4 and type 3 at 2; type 2 has no track, so it reads -1.
        player.saveTrackSlots();
        player.selected.put(1, 1);
        player.selected.put(2, 7);
        // Type 1 moved from 4 to 1, so 4 is selected again; type 2 was saved as -1 and now holds
        // 7, so 7 is cleared; type 3 still holds 2 and logs nothing.
        player.syncTrackSlots(-1);
        assertEquals(List.of("select 4", "clear 7"), player.log);

        player.selected.put(3, -1);
        // Type 3 is now saved as -1, so when it later holds 5, sync clears 5 and leaves types 1
        // and 2, which match what was saved.
        player.saveTrackSlots();
        player.selected.put(3, 5);
        player.log.clear();
        player.syncTrackSlots(7);
        assertEquals(List.of("clear 5"), player.log);
    }

    @Test
    public void theSeeksPassFifteenSecondsEitherSideOfThePositionOn() {
        TrackPlayer player = new TrackPlayer(context);
        // The position stays 0, so the steps target 15000 and -15000; the backward target is
        // passed on below zero, and each keeps its flag.
        player.fastForward(true);
        player.seekBackward(false);
        assertEquals(List.of("seek 15000 true", "seek -15000 false"), player.log);
    }

    @Test
    public void theHandlerRoutesItsCodesAndDropsThemWhileHiddenUnlessMuted() {
        // Showing the activity's window and idling the looper makes player_view count as visible.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_video);
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TrackPlayer player = new TrackPlayer(context);
        player.setPlaybackListener(player);
        BasePlayer.PlayerHandler handler = new BasePlayer.PlayerHandler(player);
        // No view is attached yet, so code 1 is dropped.
        handler.handleMessage(Message.obtain(null, 1));
        assertEquals(List.of(), player.log);

        player.attachView(activity.findViewById(R.id.player_view));
        // Codes 1 to 6 yield five entries, so one code leaves no trace on this player; ended and
        // error arrive through the listener set above.
        for (int code = 1; code <= 6; code++) {
            handler.handleMessage(Message.obtain(null, code));
        }
        assertEquals(List.of("pause false", "ended", "error", "error", "ended"), player.log);

        player.log.clear();
        // An inflated view outside any window counts as hidden, so code 1 is dropped again until
        // the player is muted.
        player.attachView((PlayerDrawerLayout) LayoutInflater.from(context).inflate(R.layout.activity_video, null));
        handler.handleMessage(Message.obtain(null, 1));
        assertEquals(List.of(), player.log);
        player.setMuted(true);
        handler.handleMessage(Message.obtain(null, 1));
        assertEquals(List.of("pause false"), player.log);
    }

    @Test(expected = NullPointerException.class)
    public void resourcesHolderRefusesNull() {
        new ResourcesHolder(null);
    }
}
