/*
 * Lists the device's videos from MediaStore in a RecyclerView, mixes AdMob ads into the list and
 * opens the player when a row is tapped. onCreate sets up the update check, the remote ad switches
 * in AdConfig, the optional banner and then the storage permission request. Once both permissions
 * are granted, a VideoLoadTask reads MediaStore rows off the UI thread; its onPostExecute rebuilds
 * listItems and the adapter and may request a native ad that is spliced into the same list.
 * AdConfig's static fields are the shared state: the remote listeners write them, and the banner,
 * native and interstitial paths read them.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.activitiy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.VideoActivity;
import dignity.video.tiptop.videoplayer.videoapp.Utils.adapter.VideoAdapter;
import dignity.video.tiptop.videoplayer.videoapp.Utils.model.VideoItem;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Static handle set to the most recently created activity in onCreate; nothing in this class
     * clears it.
     */
    public static MainActivity instance;
    RecyclerView recyclerView;
    /**
     * Holds both VideoItem rows and UnifiedNativeAd objects, which is why the element type is
     * Object. onPostExecute swaps in a fresh list and loadNativeAd inserts into it.
     */
    List<Object> listItems = new ArrayList<>();
    /**
     * Created only in onPostExecute, so loadNativeAd's callback relies on the load task having
     * finished first.
     */
    private VideoAdapter adapter;

    ProgressBar progressBar;

    /**
     * Reads two remote values into AdConfig: a Boolean for the ad switch and an Integer for
     * adsSecond. SplashActivity repeats the same two reads.
     */
    private void loadRemoteConfig() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.b();
        firebaseDatabase.e("TiptopAdsShow").b(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read only logs, so AdConfig keeps whatever value it already had.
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
                // As with the Boolean above, a null value leaves the previous adsSecond in place.
                Integer adsSecond = dataSnapshot.getValue(Integer.class);
                if (adsSecond != null) {
                    AdConfig.adsSecond = adsSecond;
                }
                Log.e("tiptop..", "Value is: " + AdConfig.adsSecond);

            }

        });
    }

    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels. For example, 1080 px at density 2.625 is
        // 411.43, which the int cast cuts to 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.a(this, adWidth);
    }

    /**
     * Builds the banner in code inside relative_banner. The unit ID and ad size are both set
     * before loadAd, because AdView needs them before a request.
     */
    private void showBannerAd() {
        RelativeLayout relativeLayout = findViewById(R.id.relative_banner);
        AdView banner;
        banner = new AdView(this);
        banner.setAdUnitId(AdConfig.bannerAdUnitId);
        relativeLayout.addView(banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        banner.setAdSize(getAdSize());
        banner.loadAd(adRequest);
    }

    private void loadNativeAd(final Activity activity) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, AdConfig.nativeAdUnitId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Insert the ad at the top and then after every few list items.
                listItems.add(0, nativeAd);
                // The ad counts as a list item itself. Tracing ten videos: copies land at indices
                // 0, 5 and 9, so four videos follow the first copy and three follow each later
                // one. The same ad object fills every slot.
                int count = 0;
                for (int i = 0; i < listItems.size(); i++) {
                    if (count == 5) {
                        listItems.add(i, nativeAd);
                        count = 1;
                    }
                    count++;
                }
                // Positions shift at several points, so the whole list is redrawn rather than
                // single items.
                adapter.notifyDataSetChanged();
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed native load is only passed to the base class, and the list keeps just
                // the videos.
                super.onAdFailedToLoad(error);

            }
        });

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void openAppSettings() {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", getPackageName(), null);

        i.setData(uri);

        // Opens this app's system details page. The result comes back through onActivityResult,
        // which re-checks permissions whatever the request code is.
        startActivityForResult(i, 101);
    }

    /**
     * Shown when any storage permission is refused. Cancel only closes the dialog, so no load task
     * starts until a later permission check succeeds.
     */
    private void showPermissionDeniedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Need Permissions");

        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                openAppSettings();

            }

        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

            }

        });

        builder.show();


    }

    /**
     * Reads video metadata from MediaStore on a background thread in doInBackground and builds the
     * list UI on the main thread in onPostExecute. The videos field hands the results from one to
     * the other.
     */
    public class VideoLoadTask extends AsyncTask<Void, Void, Void> {
        List<VideoItem> videos = new ArrayList<>();

        VideoLoadTask(ContentResolver resolver) {
            videos = new ArrayList<>();
        }

        private File createNomediaCacheDir(Context context) {
            // Builds <external storage>/Android/data/<package>/cache. The empty .nomedia file,
            // which keeps the media scanner from indexing the folder, is written only when the
            // folder is first created. A failed mkdirs returns null, so resolveCacheDir falls back
            // to the internal cache.
            File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            File mediaCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
            if (!mediaCacheDir.exists()) {
                if (!mediaCacheDir.mkdirs()) {
                    return null;
                }
                try {
                    new File(mediaCacheDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                }
            }
            return mediaCacheDir;
        }

        private boolean hasWritePermission(Context context) {
            // Checks the write permission for the calling process or this app; resolveCacheDir
            // requires it before it uses external storage.
            return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * The whole path's hash goes before the file name, so "/sdcard/DCIM/clip.mp4" maps to
         * "big_<hash>_clip.mp4" in the preferred cache folder, apart from another folder's "clip.mp4".
         */
        public File getBigCacheFile(Context context, String filePath) {
            File cacheDir = getPreferredCacheDir(context);
            // hashCode can be negative, so names such as big_-1234_clip.mp4 are possible.
            return new File(cacheDir, "big_" + filePath.hashCode() + "_" + getFileName(filePath));
        }

        /**
         * Uses the same scheme as getBigCacheFile with a small_ prefix, so a video's two thumbnail
         * paths differ only in that prefix.
         */
        public File getSmallCacheFile(Context context, String filePath) {
            File cacheDir = getPreferredCacheDir(context);
            return new File(cacheDir, "small_" + filePath.hashCode() + "_" + getFileName(filePath));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Rows arrive oldest first because queryVideos sorts by DATE_ADDED with no direction.
            // A null cursor leaves videos as the empty list from the constructor, and
            // onPostExecute then shows an empty list.
            Cursor cursor = queryVideos();
            if (cursor != null) {
                videos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    // A row is kept only if its path is non-empty, its stored size is positive and
                    // the file still exists on disk, so MediaStore entries for deleted files are
                    // dropped.
                    if (!TextUtils.isEmpty(path) && size > 0 && new File(path).exists()) {

                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                        long createTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                        long modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                        // These lookups throw IllegalArgumentException if a column is missing from
                        // the projection, whereas getColumnIndex returns -1.
                        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                        int resolutionColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION);
                        int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);

                        VideoItem item = new VideoItem();
                        item.setId(id);
                        item.setTitle(title);
                        item.setPath(path);
                        item.setAlbum(cursor.getString(albumColumn));
                        item.setBucketId(bucketId);
                        item.setBucketName(bucketName);
                        item.setMimeType(mimeType);
                        item.setDateAdded(createTime);
                        item.setDateModified(modifyTime);
                        // DURATION is in milliseconds; for example, 247,000 ms becomes "04:07".
                        item.setDuration(formatDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))));
                        // Only the thumbnail paths are computed here, not the files, though
                        // resolving the directory can create the cache folder and its .nomedia
                        // file.
                        item.setBigThumbPath(getBigCacheFile(MainActivity.this, path).getAbsolutePath());
                        item.setSmallThumbPath(getSmallCacheFile(MainActivity.this, path).getAbsolutePath());
                        item.setSize(cursor.getInt(sizeColumn));
                        item.setResolution(cursor.getString(resolutionColumn));

                        int width = 0;
                        int height = 0;
                        // WIDTH and HEIGHT are in the projection only from Jelly Bean on, matching
                        // queryVideos. Older releases read the file's Exif tags instead, and an
                        // IOException leaves both values at 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                            height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        } else {
                            try {
                                ExifInterface exif = new ExifInterface(path);
                                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                            } catch (IOException e) {
                            }
                        }

                        item.setWidth(width);
                        item.setHeight(height);
                        item.setLatitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
                        item.setLongitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
                        item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));

                        videos.add(item);
                    }
                }
                // Closed here after the loop, because queryVideos leaves closing the cursor to its
                // caller.
                cursor.close();
            }
            return null;
        }

        /**
         * Returns true only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
         * and gives false.
         */
        public boolean isExternalStorageMounted() {
            String storageState = "";
            try {
                storageState = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
            }
            // A NullPointerException leaves the empty string, so the result is false.
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                return true;
            }
            return false;
        }

        public File getPreferredCacheDir(Context context) {
            return resolveCacheDir(context, true);
        }

        /**
         * Falls back in order. First comes the external .nomedia folder, used only when
         * preferNomedia is set, storage is mounted and write permission is held. Then comes
         * context.getCacheDir(), then a hard-coded /data/data/<package>/cache/ path. The last step
         * makes a null result impossible.
         */
        public File resolveCacheDir(Context context, boolean preferNomedia) {
            File dir = null;
            if (preferNomedia && isExternalStorageMounted() && hasWritePermission(context)) {
                dir = createNomediaCacheDir(context);
            }
            if (dir == null) {
                dir = context.getCacheDir();
            }
            if (dir == null) {
                dir = new File("/data/data/" + context.getPackageName() + "/cache/");
            }
            return dir;
        }

        /**
         * Queries every video on external storage with no selection, sorted ascending by
         * DATE_ADDED under the SQL default. The result can be null, and the caller owns the cursor
         * and must close it.
         */
        public Cursor queryVideos() {
            ContentResolver resolver = getContentResolver();
            List<String> projections = new ArrayList<>();
            projections.add(MediaStore.Video.Media._ID);
            projections.add(MediaStore.Video.Media.TITLE);
            projections.add(MediaStore.Video.Media.DATA);
            projections.add(MediaStore.Video.Media.BUCKET_ID);
            projections.add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            projections.add(MediaStore.Video.Media.MIME_TYPE);
            projections.add(MediaStore.Video.Media.DATE_ADDED);
            projections.add(MediaStore.Video.Media.DATE_MODIFIED);
            projections.add(MediaStore.Video.Media.LATITUDE);
            projections.add(MediaStore.Video.Media.LONGITUDE);
            projections.add(MediaStore.Video.Media.SIZE);
            projections.add(MediaStore.Video.Media.DURATION);
            projections.add(MediaStore.Video.Media.RESOLUTION);
            projections.add(MediaStore.Video.Media.ALBUM);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                projections.add(MediaStore.Video.Media.WIDTH);
                projections.add(MediaStore.Video.Media.HEIGHT);

            }
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projections.toArray(new String[projections.size()]),
                    null, null, MediaStore.Video.Media.DATE_ADDED);

            return cursor;
        }

        /**
         * For "/sdcard/DCIM/clip.mp4" the last separator is at index 12, giving "clip.mp4". With
         * no separator the index is -1, so the whole string comes back.
         */
        public String getFileName(String path) {
            if (path == null) {
                return null;
            }
            int lastSeparatorIndex = lastSeparatorIndex(path);
            return path.substring(lastSeparatorIndex + 1);
        }

        /**
         * Takes the later of the last '/' and the last '\'. For "a\b/c.mp4" that is the '/' at
         * index 3.
         */
        public int lastSeparatorIndex(String filename) {
            if (filename == null) {
                return -1;
            }
            int lastUnixPos = filename.lastIndexOf('/');
            int lastWindowsPos = filename.lastIndexOf('\\');
            return Math.max(lastUnixPos, lastWindowsPos);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new list replaces the old one, which drops any ads inserted by an earlier run. The
            // click listener below reads this field at tap time, so it sees later ad insertions
            // too.
            listItems = new ArrayList<>();
            progressBar.setVisibility(View.GONE);
            Log.e("uvs", "onPostExecute: " + videos.size());

            listItems.addAll(videos);

            adapter = new VideoAdapter(MainActivity.this, listItems, videos, new VideoAdapter.VideoItemClickListener() {
                @Override
                public void onItemClick(int i, View view) {
                    // Maps the tapped row back to its index in videos by path, because ads in
                    // listItems shift positions. If several videos share a path, the last match
                    // wins; no match leaves 0.
                    String clickedVideoPlaceholderPath = ((VideoItem) listItems.get(i)).getPath();
                    int position = 0;
                    for (int j = 0; j < videos.size(); j++) {
                        String videoPath = videos.get(j).getPath();
                        if (clickedVideoPlaceholderPath.equals(videoPath)) {
                            position = j;
                        }
                    }

                    Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                    intent.putExtra("video_position", position);
                    intent.putExtra("video_gotoNext", true);
                    // The player receives the start index and the whole video list serialised to
                    // JSON with Gson.
                    intent.putExtra("video_list", new Gson().toJson(videos));
                    if (AdConfig.showAds) {
                        // Starting from a count of 1, three taps open the player directly and
                        // raise the count to 4. The fourth tap resets it to 1 and goes through the
                        // interstitial, so an ad comes on every fourth tap.
                        if (AdConfig.interstitialClickCount == 4) {
                            AdConfig.interstitialClickCount = 1;
                            // A non-cancelable dialog_google dialog stays up while the
                            // interstitial loads. Only the failure and N overrides below dismiss
                            // it.
                            final Dialog dialog = new Dialog(MainActivity.this);
                            dialog.setContentView(R.layout.dialog_google);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            final InterstitialAd interstitial = new InterstitialAd(MainActivity.this);
                            interstitial.setAdUnitId(AdConfig.interstitialAdUnitId);

                            interstitial.loadAd(new AdRequest.Builder().build());

                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void B() {
                                }

                                @Override
                                public void C() {
                                    AdConfig.isAdShowing = false;
                                    // Reuses the intent built above, so the player opens with the
                                    // same extras as the no-ad path.
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError error) {
                                    super.onAdFailedToLoad(error);
                                    dialog.dismiss();
                                    AdConfig.isAdShowing = false;
                                    // If the ad fails, the user still reaches the player, just
                                    // without an ad.
                                    startActivity(intent);
                                }

                                @Override
                                public void K() {
                                }

                                @Override
                                public void N() {
                                    dialog.dismiss();
                                    // The interstitial is shown only while this activity is at
                                    // least STARTED, and isAdShowing is set just before the show
                                    // call.
                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                        AdConfig.isAdShowing = true;
                                        interstitial.show();
                                    }

                                }

                                @Override
                                public void T() {
                                }
                            });
                        } else {
                            AdConfig.interstitialClickCount++;
                            startActivity(intent);
                        }
                    } else {

                        startActivity(intent);
                    }

                }
            });

            // A vertical LinearLayoutManager is set before the adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));


            recyclerView.setAdapter(adapter);

            // The native request comes after setAdapter because its callback calls
            // adapter.notifyDataSetChanged.
            if (AdConfig.showAds) {
                loadNativeAd(MainActivity.this);
            }

        }

        // Formats as mm:ss, with the hours in front from one hour on.
        public String formatDuration(long duration) {
            // Example: 3,725,000 ms is 1 h 2 min 5 s and formats as "1:02:05". Both fields are
            // padded to two digits, minutes stay within 0 to 59, and any exception gives "00:00".
            try {
                // Hours are not capped at 24, so 90,000,000 ms gives "25:00:00".
                long hours = duration / (1000 * 60 * 60);
                int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
                int seconds = (int) ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);
                String sMinutes = "";
                String sSecond = "";
                if (minutes == 0) {
                    sMinutes = "0" + minutes;
                } else {
                    if (minutes >= 10) {
                        sMinutes = "" + minutes;
                    } else if (minutes < 10) {
                        sMinutes = "0" + minutes;
                    }
                }
                if (seconds == 0) {
                    sSecond = "0" + seconds;
                } else {
                    if (seconds >= 10) {
                        sSecond += seconds;
                    } else if (seconds < 10) {
                        sSecond = "0" + seconds;
                    }
                }
                return (hours > 0 ? hours + ":" : "") + sMinutes + ":" + sSecond;
            } catch (Exception e) {
                return "00:00";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    public void showUpdateDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialogtheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.update_layout);

        TextView cancel = dialog.findViewById(R.id.cancel);

        ImageView logo = dialog.findViewById(R.id.logo);

        TextView update = dialog.findViewById(R.id.update);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = activity.getPackageName();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result re-runs the permission request whatever its request code, so a grant made
        // in settings starts a fresh VideoLoadTask.
        requestStoragePermissions();
    }


    @Override
    public void onBackPressed() {
        // Back starts ThankYouActivity without calling super, so the back press itself does not
        // finish this activity.
        startActivity(new Intent(MainActivity.this, ThankYouActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instance = this;
        recyclerView = findViewById(R.id.recycler_views);
        progressBar = findViewById(R.id.progress_bar);

        // The callback's b override calls showUpdateDialog when its Boolean argument is true; its
        // a override only logs.
        d.b.a.a.a appUpdater = new d.b.a.a.a(this);
        appUpdater.e(new d.b.a.a.a.c_2() {
            @Override
            public void a(d.b.a.a.h.a error) {
                Log.d("AppUpdater Error", "Something went wrong");
            }

            @Override
            public void b(d.b.a.a.j.b_2 update, Boolean isUpdateAvailable) {

                if (isUpdateAvailable) {
                    showUpdateDialog(MainActivity.this);
                }
            }
        });

        appUpdater.d();

        // The banner check on the next line reads AdConfig.showAds as it stands at that moment,
        // which can be a value the splash screen's earlier read has already set.
        loadRemoteConfig();
        if (AdConfig.showAds) {
            showBannerAd();
        }
        // The video list loads only after both storage permissions are granted.
        requestStoragePermissions();

    }

    void requestStoragePermissions() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if (report.areAllPermissionsGranted()) {
                    // This method also runs from onActivityResult, so each grant starts another
                    // VideoLoadTask and the list can be rebuilt more than once.
                    new VideoLoadTask(getContentResolver()).execute();
                } else {
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the token lets the system prompt appear without a custom rationale.
                token.continuePermissionRequest();
            }
        }).check();
    }
}
