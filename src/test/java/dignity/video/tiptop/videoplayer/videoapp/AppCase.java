/*
 * Resets shared AdConfig state before every test and builds a fresh videos folder inside a
 * per-test temporary folder. Subclasses write minimal MP4 files with video, get a loaded
 * MainActivity from listScreen or openList, and read what the app started with nextStarted.
 */
package dignity.video.tiptop.videoplayer.videoapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy.MainActivity;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** What the tests share: process-wide settings reset, a folder of videos, the app's list screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected File videos;

    @Before
    public void resetSettings() {
        AdConfig.showAds = false;
        AdConfig.nativeAd = null;
        AdConfig.interstitialClickCount = 1;
        AdConfig.interstitialAdUnitId = "interstitial";
        // Tests that need remote values overwrite this property with a file they have written, as
        // AdsTest.remoteConfig does.
        System.setProperty("firebase.database", "no-remote-config.json");
        videos = new File(temp.getRoot(), "videos");
        videos.mkdir();
    }

    /** A minimal MP4 file: ftyp, then moov with an mvhd that gives the duration in ms. */
    protected File video(String name, int ms) throws IOException {
        File file = new File(videos, name);
        // A version-0 mvhd is 108 bytes: size, type, a zero version/flags word, zero creation and
        // modification times, a timescale of 1000 per second, then the duration, so ms counts
        // milliseconds.
        ByteBuffer mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ByteBuffer.allocate(16).putInt(16).put("ftypisom".getBytes()).array());
            // The moov size of 116 is its own 8-byte header plus the 108-byte mvhd.
            out.write(ByteBuffer.allocate(8).putInt(116).put("moov".getBytes()).array());
            out.write(mvhd.array());
        }
        // The time grows with the folder's file count, so each new file is newer: the first file
        // written gets 1,000,000 ms and the second gets 2,000,000.
        file.setLastModified(1_000_000L * videos.list().length);
        return file;
    }

    /** Offers the videos, grants storage, opens the list and waits for it to load. */
    protected MainActivity listScreen() {
        AppHost.offerVideos(videos);
        return openList();
    }

    /** Grants storage, opens the list and waits for it to load from the store as it stands. */
    protected MainActivity openList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        return main;
    }

    /**
     * Takes the next started intent off Robolectric's queue, or returns null when none is pending.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
