/*
 * Shows the splash layout, starts the same two remote reads that fill AdConfig.showAds and
 * AdConfig.adsSecond, and opens MainActivity after a fixed 5000 ms delay. Values that arrive
 * within that delay can already be in AdConfig when MainActivity checks showAds for its banner.
 * Nothing here waits for the reads to finish.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

public class SplashActivity extends AppCompatActivity {
    /**
     * Same two reads as MainActivity.loadRemoteConfig: a non-null Boolean or Integer replaces the
     * AdConfig value, and onCancelled only logs.
     */
    private void loadRemoteConfig() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.b();
        firebaseDatabase.e("TiptopAdsShow").b(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("tiptop..", "Value is: " + error.g());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing or null entry leaves the switch as it was.
                Boolean showAds = dataSnapshot.getValue(Boolean.class);
                if (showAds != null) {
                    AdConfig.showAds = showAds;
                }
                Log.e("tiptop..", "Value is: " + AdConfig.showAds);

            }

        });
        firebaseDatabase.e("TiptopAdsSecond").b(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("tiptop..", "Value is: " + error.g());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Integer adsSecond = dataSnapshot.getValue(Integer.class);
                if (adsSecond != null) {
                    AdConfig.adsSecond = adsSecond;
                }
                Log.e("tiptop..", "Value is: " + AdConfig.adsSecond);

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadRemoteConfig();
        // Handler() binds to the current thread's Looper, so the Runnable runs on the main thread
        // 5000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish() is not called here, so the splash screen stays on the back stack
                // beneath MainActivity.
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
            }
        }, 5000);
    }
}
