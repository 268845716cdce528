/*
 * Shows a thank-you screen with yes and no buttons and, when AdConfig.showAds is set, a native ad
 * in the native_big container. onResume calls loadNativeAd on every resume. That method reuses the
 * ad cached in the static AdConfig.nativeAd if there is one; otherwise an AdLoader requests one
 * and caches it. Either way it inflates google_native and hands the ad to populateAdView. The yes
 * button opens this app's store page and then calls finishAffinity, while the no button and back
 * finish only this screen.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

public class ThankYouActivity extends AppCompatActivity {
    ImageView noView, yesView;
    /**
     * Looked up in onCreate, which runs before onResume, so it is set before loadNativeAd first
     * receives it.
     */
    private RelativeLayout nativeContainer;
    /**
     * Empties the holder first so an earlier ad view never stays on screen. From there it either
     * binds the cached ad at once or starts an asynchronous request whose callback binds it later.
     */
    private void loadNativeAd(Activity context, RelativeLayout holder) {
        holder.removeAllViews();
        // The cache is static, so an ad loaded by one instance of this screen is reused by the
        // next one without a new request.
        if (AdConfig.nativeAd == null) {
            AdLoader.Builder builder =
                    new AdLoader.Builder(context, AdConfig.nativeAdUnitId);
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Cached before binding, so the next resume takes the else branch and
                            // no second request is made.
                            AdConfig.nativeAd = unifiedNativeAd;

                            View adView = getLayoutInflater().inflate(R.layout.google_native, null);
                            UnifiedNativeAdView nativeAdView =
                                    adView.findViewById(R.id.ad_view);
                            populateAdView(AdConfig.nativeAd, nativeAdView);
                            // The load finishes asynchronously, so the holder is emptied again
                            // before adding; only one ad view is left even if something was added
                            // while the request was in flight.
                            holder.removeAllViews();
                            holder.addView(adView);
                        }
                    });

            AdListener adListener = new AdListener() {
                @Override
                public void B() {
                    // Drops the cached ad and empties the holder. Because the cache is now null,
                    // the recursive call takes the request path and loads a fresh ad into the same
                    // holder.
                    super.B();
                    AdConfig.nativeAd = null;
                    holder.removeAllViews();
                    loadNativeAd(ThankYouActivity.this, holder);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Nothing is added on failure, so the holder stays empty from the first
                    // removeAllViews. The cache stays null, so the next onResume tries again.
                    super.onAdFailedToLoad(error);

                }
            };


            builder.withAdListener(adListener);
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } else {
            // A new google_native layout is inflated on every call, so the cached ad is bound to a
            // fresh view each time the screen resumes.
            View adView = getLayoutInflater().inflate(R.layout.google_native, null);
            UnifiedNativeAdView nativeAdView =
                    adView.findViewById(R.id.ad_view);
            populateAdView(AdConfig.nativeAd, nativeAdView);
            holder.removeAllViews();
            holder.addView(adView);
        }
    }
    /**
     * Registers each asset view of the inflated layout with the ad view and fills it. The casts
     * require ad_headline and ad_body to be TextViews and ad_call_to_action to be a Button, and an
     * icon view that is shown must be an ImageView. Otherwise a ClassCastException is thrown.
     */
    public static void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        if (adView.getMediaView() == null) {
            mediaView.setMediaContent(nativeAd.g());
        }
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.d());
        ((TextView)adView.getBodyView()).setText(nativeAd.b());
        ((Button)adView.getCallToActionView()).setText(nativeAd.c());

        // A missing icon uses GONE, so its space collapses. A missing price or store below uses
        // INVISIBLE, so those keep their space and the layout does not shift.
        if (nativeAd.e() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.e().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.h() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.h());
        }

        if (nativeAd.j() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.j());
        }


        // Called after every asset view is registered and filled, so the ad is attached to a fully
        // prepared view.
        adView.setNativeAd(nativeAd);
    }
    @Override
    public void onBackPressed() {
        // Back closes only this screen, unlike the yes button, which also closes the rest of the
        // task.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        nativeContainer = findViewById(R.id.native_big);
         noView = findViewById(R.id.iv_no);
         yesView = findViewById(R.id.iv_yes);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page is built from this app's own package name, so it always points at
                // the app that is running.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                // Runs whether or not the store opened. It closes this screen and every activity
                // below it in the task that shares its affinity.
                finishAffinity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on each resume, so a change to showAds takes effect the next time the screen
        // comes back.
        if (AdConfig.showAds) {


            loadNativeAd(this,
                    nativeContainer);

        }
    }
}
