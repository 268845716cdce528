/*
 * Follows the ad flow: remote config values copied into AdConfig by the splash screen, banner and
 * native ad rows on the list, the interstitial on every fourth video tap, the path with ads off,
 * and the exit screen's cached native ad. Remote config is a JSON file named by a system property,
 * and advancing the main looper moves past delays and ad loads.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import dignity.video.tiptop.videoplayer.videoapp.AppCase;
import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.VideoActivity;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppCase {

    private void remoteConfig(String json) throws IOException {
        // TemporaryFolder.newFile throws if the file already exists, so this helper can run only
        // once per test.
        File store = temp.newFile("remote.json");
        try (FileWriter out = new FileWriter(store)) {
            out.write(json);
        }
        // Overrides the value AppCase set, so the app reads this JSON as its remote config.
        System.setProperty("firebase.database", store.getPath());
    }

    @Test
    public void theSplashSetsTheAdSwitchesFromTheRemoteConfigThenOpensTheListAfterFiveSeconds() throws IOException {
        remoteConfig("{\"TiptopAdsShow\": true, \"TiptopAdsSecond\": 7}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // At 4 s the switches are set but nothing has started; one more second opens the list, so
        // the delay is 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(AdConfig.showAds);
        assertEquals(7, AdConfig.adsSecond);
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void missingRemoteConfigEntriesLeaveTheAdSwitchesAsTheyWere() throws IOException {
        // An empty object leaves showAds at the false that AppCase set and adsSecond at 3.
        remoteConfig("{}");
        AdConfig.adsSecond = 3;
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        listScreen();
        assertFalse(AdConfig.showAds);
        assertEquals(3, AdConfig.adsSecond);
    }

    @Test
    public void anUnreadableRemoteConfigIsLogged() throws IOException {
        // Unparseable JSON is logged under the tag shown, and showAds keeps its reset value.
        remoteConfig("{");
        listScreen();
        assertTrue(ShadowLog.getLogsForTag("tiptop..").get(0).msg.startsWith("Value is: Cannot read"));
        assertFalse(AdConfig.showAds);
    }

    private List<Object> items(MainActivity main) {
        return main.listItems;
    }

    @Test
    public void withAdsOnTheListHasABannerAndNativeAdRowsAtZeroFiveNineThirteen() throws IOException {
        // Eleven videos with ads on give fifteen rows: an ad at 0, four videos, an ad at 5, three
        // videos, ads at 9 and 13 each after three more videos, then the last video at 14.
        for (int i = 0; i < 11; i++) {
            video("clip" + i + ".mp4", 1000);
        }
        AdConfig.showAds = true;
        MainActivity main = listScreen();
        assertTrue(((ViewGroup) main.findViewById(R.id.relative_banner)).getChildAt(0) instanceof AdView);
        List<Integer> adRows = new ArrayList<>();
        for (int i = 0; i < items(main).size(); i++) {
            if (items(main).get(i) instanceof UnifiedNativeAd) {
                adRows.add(i);
            }
        }
        assertEquals(List.of(0, 5, 9, 13), adRows);
        RecyclerView list = main.findViewById(R.id.recycler_views);
        assertEquals("Sample ad", ((TextView) list.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString());
        // VideoAdapter gives ad rows no click listener, so tapping row 0 starts nothing.
        list.getChildAt(0).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void everyFourthVideoTapShowsTheInterstitialThenOpensThePlayer() throws IOException {
        video("clip.mp4", 1000);
        AdConfig.showAds = true;
        RecyclerView list = listScreen().findViewById(R.id.recycler_views);
        // Row 0 is an ad, so row 1 is the video; with the count starting at 1, the first three
        // taps open the player directly.
        for (int tap = 1; tap <= 3; tap++) {
            list.getChildAt(1).performClick();
            assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // The fourth tap shows a loading dialog and holds the player back until the looper runs.
        // Then the dialog closes, no ad is showing, the player starts and the count is back at 1.
        list.getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertFalse(AdConfig.isAdShowing);
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, AdConfig.interstitialClickCount);

        // With the count already at 4 and the unit id emptied, the tap still ends with the dialog
        // closed and the player started.
        AdConfig.interstitialClickCount = 4;
        AdConfig.interstitialAdUnitId = "";
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(nextStarted());
    }

    @Test
    public void withAdsOffThereIsNoBannerNoAdRowAndNoInterstitial() throws IOException {
        video("clip.mp4", 1000);
        // Even with the count at 4, ads off means no dialog and a direct start, and the list holds
        // just the one video.
        AdConfig.interstitialClickCount = 4;
        MainActivity main = listScreen();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.relative_banner)).getChildCount());
        assertEquals(1, items(main).size());
        ((RecyclerView) main.findViewById(R.id.recycler_views)).getChildAt(0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(nextStarted());
    }

    @Test
    public void theExitScreenShowsACachedNativeAdAndAClickReplacesIt() {
        AdConfig.showAds = true;
        // The first exit screen loads a native ad and caches it in AdConfig.nativeAd.
        ThankYouActivity first = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        ViewGroup holder = first.findViewById(R.id.native_big);
        UnifiedNativeAd ad = AdConfig.nativeAd;
        assertEquals("Sample ad", ((TextView) holder.findViewById(R.id.ad_headline)).getText().toString());

        // The second exit screen reuses that same ad object and shows it once.
        ThankYouActivity second = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        ViewGroup again = second.findViewById(R.id.native_big);
        assertEquals(1, again.getChildCount());
        assertSame(ad, AdConfig.nativeAd);

        // Tapping the call to action loads a replacement into the cache, while the holder still
        // shows a single ad view.
        again.findViewById(R.id.ad_call_to_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(ad, AdConfig.nativeAd);
        assertEquals(1, again.getChildCount());
    }
}
