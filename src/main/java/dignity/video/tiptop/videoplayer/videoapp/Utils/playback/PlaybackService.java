/*
 * Keeps a foreground notification with playback controls while a client is bound. The client
 * passes a Messenger and the starting state as intent extras. onBind reads that state, builds the
 * notification, starts the foreground state and registers ControllerActionReceiver. After that,
 * the client pushes changes through PlaybackBinder. Every binder setter except setThumbnailUri
 * writes shared fields and calls scheduleNotificationUpdate; thumbnails arrive through thumbTarget
 * instead. Updates are coalesced into one rebuild 100 ms later, which reposts the notification
 * under id Integer.MAX_VALUE. Button taps come back as broadcasts carrying an action code from 1
 * to 5, which the receiver turns into a message for the client. onUnbind undoes this setup.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.playback;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.IconCompat;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import dignity.video.tiptop.videoplayer.videoapp.R;
import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.HandlerProvider;
import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.notification.NotificationUtils;

public class PlaybackService extends Service {

    /**
     * Static, so it is shared by every instance. -1 marks it as not yet resolved, and only the
     * first attachBaseContext resolves it from the media notification text appearance.
     */
    private static int tintColor = -1;

    private String playLabel;
    private String pauseLabel;
    private String packageName;

    /**
     * The app icon as a bitmap, used whenever no thumbnail has loaded or the load was cleared.
     */
    Bitmap defaultThumb;
    String mediaTitle;
    Bitmap thumbnail;
    /**
     * Bounds passed to Glide's override, so a loaded thumbnail is at most this size before
     * center-cropping.
     */
    int thumbMaxWidth;
    int thumbMaxHeight;
    boolean isPlaying;
    boolean isBuffering;
    boolean canSkipPrevious;
    boolean canSkipNext;
    /**
     * Treated as milliseconds, because their difference is added to SystemClock.elapsedRealtime
     * for the chronometer.
     */
    long mediaProgress;
    long mediaDuration;

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    private Messenger clientMessenger;
    private ControllerActionReceiver controllerReceiver;

    /**
     * True from the end of onBind until onUnbind. Scheduling and reposting are skipped while it is
     * false.
     */
    boolean isActive;

    /** Immutable where the platform has the flag (API 23 and up), so no other app can fill in its intent. */
    private static final int PENDING_INTENT_FLAGS =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

    /**
     * Intent extras do not count when PendingIntents are matched, so each action needs its own
     * requestCode. Otherwise every button would share one PendingIntent and deliver the same
     * action code.
     */
    private PendingIntent buildActionIntent(int controllerAction, int requestCode) {
        // Addressed to this app alone, and immutable, so no other app can take or fill it in.
        Intent intent = new Intent("action_BackgroundPlaybackControllerService$ControllerActionReceiver")
                .setPackage(packageName)
                .putExtra("extra_controllerAction", controllerAction);
        return PendingIntent.getBroadcast(this, requestCode, intent, PENDING_INTENT_FLAGS);
    }

    private RemoteViews buildNotificationViews() {
        // Pause shows only while playing and not buffering. For example, isPlaying true with
        // isBuffering true still shows the play icon and sends action 1.
        boolean showPauseButton = isPlaying && !isBuffering;
        RemoteViews views = new RemoteViews(packageName, R.layout.notification_background_playback_controller);
        views.setImageViewBitmap(R.id.image_videoThumb, thumbnail != null ? thumbnail : defaultThumb);
        views.setTextViewText(R.id.text_mediaTitle, mediaTitle);

        setButtonIcon(views, R.id.btn_toggle, showPauseButton ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_white_24dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            views.setContentDescription(R.id.btn_toggle, showPauseButton ? pauseLabel : playLabel);
        }
        // The action code and request code are both 2 when the button shows pause and 1 when it
        // shows play.
        views.setOnClickPendingIntent(R.id.btn_toggle, buildActionIntent(showPauseButton ? 2 : 1, showPauseButton ? 2 : 1));

        // A skip button that is not allowed is hidden with GONE and gets no click intent.
        views.setViewVisibility(R.id.btn_skipPrevious, canSkipPrevious ? View.VISIBLE : View.GONE);
        if (canSkipPrevious) {
            setButtonIcon(views, R.id.btn_skipPrevious, R.drawable.ic_skip_previous_white_24dp);
            views.setOnClickPendingIntent(R.id.btn_skipPrevious, buildActionIntent(3, 3));
        }

        views.setViewVisibility(R.id.btn_skipNext, canSkipNext ? View.VISIBLE : View.GONE);
        if (canSkipNext) {
            setButtonIcon(views, R.id.btn_skipNext, R.drawable.ic_skip_next_white_24dp);
            views.setOnClickPendingIntent(R.id.btn_skipNext, buildActionIntent(4, 4));
        }

        setButtonIcon(views, R.id.btn_close, R.drawable.ic_close_white_20dp);
        views.setOnClickPendingIntent(R.id.btn_close, buildActionIntent(5, 5));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The base is set remainingTime ahead of now. For example, a duration of 60000 with
            // progress 15000 gives a base 45000 ms ahead. A remaining time of 0 or less, such as
            // an unknown duration of 0, skips the chronometer calls on these freshly built views.
            long remainingTime = mediaDuration - mediaProgress;
            if (remainingTime > 0) {
                views.setLong(R.id.countdownChronometer, "setBase", SystemClock.elapsedRealtime() + remainingTime);
                // The chronometer runs only while the pause button is shown, so it stops while
                // paused or buffering.
                views.setBoolean(R.id.countdownChronometer, "setStarted", showPauseButton);
            }
        }

        return views;
    }

    /**
     * On API 23 and up the tinted icon is passed as an Icon. Older versions draw the tinted
     * drawable into a bitmap instead, because those versions have no Icon setter.
     */
    private void setButtonIcon(RemoteViews views, int id, int icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IconCompat iconCompat = IconCompat.createWithResource(this, icon);
            iconCompat.setTint(tintColor);
            views.setImageViewIcon(id, iconCompat.toIcon(this));
        } else {
            Drawable drawable = AppCompatResources.getDrawable(this, icon);
            //noinspection ConstantConditions
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, tintColor);
            Bitmap iconBitmap = DrawableUtils.toBitmap(drawable);
            DrawableCompat.setTintList(drawable, null);
            views.setImageViewBitmap(id, iconBitmap);
        }
    }

    /**
     * Both callbacks replace the thumbnail and schedule a redraw. onLoadCleared falls back to the app-icon
     * bitmap.
     */
    final Target<Bitmap> thumbTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onLoadCleared(Drawable drawable) {
            thumbnail = defaultThumb;
            scheduleNotificationUpdate();
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            thumbnail = resource;
            scheduleNotificationUpdate();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        Resources resources = getResources();
        playLabel = resources.getString(R.string.play);
        pauseLabel = resources.getString(R.string.pause);
        packageName = getPackageName();
        defaultThumb = DrawableUtils.toBitmap(getApplicationInfo().loadIcon(getPackageManager()));
        thumbMaxWidth = resources.getDimensionPixelSize(R.dimen.notification_thumb_max_width);
        thumbMaxHeight = resources.getDimensionPixelSize(R.dimen.notification_thumb_max_height);
        if (tintColor == -1) {
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(this, R.style.TextAppearance_Compat_Notification_Media);
            tintColor = textAppearanceSpan.getTextColor().getDefaultColor();
        }
    }

    /**
     * isActive is checked when the task runs, not only when it is posted. A task still queued when
     * onUnbind runs therefore does not repost the notification that was just removed.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (isActive) {
                updateNotification();
                // Uses the same id as startForeground, so the foreground notification is replaced
                // rather than a second one added.
                notificationManager.notify(Integer.MAX_VALUE, notificationBuilder.build());
            }
        }
    };

    /**
     * Removing before posting means a burst of changes causes one rebuild. For example, setPlaying
     * followed by setProgressAndDuration within 100 ms rebuilds once. When inactive, this call
     * only cancels the pending task.
     */
    void scheduleNotificationUpdate() {
        Handler handler = HandlerProvider.getHandler();
        handler.removeCallbacks(updateTask);
        if (isActive) {
            handler.postDelayed(updateTask, 100);
        }
    }

    void updateNotification() {
        RemoteViews views = buildNotificationViews();
        // The same RemoteViews serve both the collapsed and the expanded layout.
        notificationBuilder.setCustomContentView(views);
        notificationBuilder.setCustomBigContentView(views);
    }

    /**
     * Sends to the Messenger taken from the bind intent. A RemoteException is only logged, so a
     * tap after the client is gone does not crash the service.
     */
    void sendMessage(int what) {
        Message message = Message.obtain(null, what);
        try {
            clientMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private final class ControllerActionReceiver extends BroadcastReceiver {
        ControllerActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra gives 0, which matches no case and is ignored. The
            // mapping is Integer.MAX_VALUE + 1 - action; for example, action 3 sends
            // Integer.MAX_VALUE - 2.
            int action = intent.getIntExtra("extra_controllerAction", 0);
            switch (action) {
                case 1:
                    sendMessage(Integer.MAX_VALUE);
                    break;
                case 2:
                    sendMessage(Integer.MAX_VALUE - 1);
                    break;
                case 3:
                    sendMessage(Integer.MAX_VALUE - 2);
                    break;
                case 4:
                    sendMessage(Integer.MAX_VALUE - 3);
                    break;
                case 5:
                    sendMessage(Integer.MAX_VALUE - 4);
                    break;
            }
        }
    }

    /**
     * Returned by onBind. The setters only store state and schedule a rebuild, so the notification
     * changes at most 100 ms after a call.
     */
    public class PlaybackBinder extends Binder {

        public void setCanSkipToNext(boolean canSkipNext) {
            PlaybackService.this.canSkipNext = canSkipNext;
            scheduleNotificationUpdate();
        }

        public void setCanSkipToPrevious(boolean canSkipPrevious) {
            PlaybackService.this.canSkipPrevious = canSkipPrevious;
            scheduleNotificationUpdate();
        }

        /**
         * The position is stored as well, so the countdown base stays correct when buffering
         * starts or ends.
         */
        public void setBuffering(boolean isBuffering, long position) {
            PlaybackService.this.isBuffering = isBuffering;
            mediaProgress = position;
            scheduleNotificationUpdate();
        }

        public void setProgressAndDuration(long position, long duration) {
            mediaProgress = position;
            mediaDuration = duration;
            scheduleNotificationUpdate();
        }

        public void setPaused(long position) {
            isPlaying = false;
            mediaProgress = position;
            scheduleNotificationUpdate();
        }

        public void setPlaying(long position) {
            isPlaying = true;
            mediaProgress = position;
            scheduleNotificationUpdate();
        }

        public void resetProgress() {
            mediaProgress = 0;
            scheduleNotificationUpdate();
        }

        public void setMediaTitle(String title) {
            mediaTitle = title;
            scheduleNotificationUpdate();
        }

        public void setThumbnailUri(Uri uri) {
            // Progress and duration are reset for the new media, so the countdown is not drawn
            // until a new duration arrives. This method does not schedule a rebuild itself;
            // thumbTarget's callbacks do.
            mediaProgress = 0;
            mediaDuration = 0;
            RequestManager glide = Glide.with(PlaybackService.this);
            if (uri == null) {
                glide.clear(thumbTarget);
            } else {
                RequestBuilder<Bitmap> requestBuilder = glide.asBitmap();
                requestBuilder.load(uri.toString());
                requestBuilder
                        .override(thumbMaxWidth, thumbMaxHeight)
                        .centerCrop()
                        .into(thumbTarget);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The extra keys must match the ones the binding client puts. Any flag or number that is
        // absent falls back to false or 0.
        clientMessenger = intent.getParcelableExtra("extra_messenger");

        // Optional: when it is absent, the notification gets no content intent and tapping its
        // body does nothing.
        Class playbackActivityClass = (Class) intent.getSerializableExtra("extra_playbackActivityClass");
        mediaTitle = intent.getStringExtra("extra_mediaTitle");
        Uri thumbUri = intent.getParcelableExtra("extra_mediaUri");

        isPlaying = intent.getBooleanExtra("extra_isPlaying", false);
        isBuffering = intent.getBooleanExtra("extra_isBuffering", false);
        canSkipPrevious = intent.getBooleanExtra("extra_canSkipToPrevious", false);
        canSkipNext = intent.getBooleanExtra("extra_canSkipToNext", false);
        mediaProgress = intent.getLongExtra("extra_mediaProgress", 0);
        mediaDuration = intent.getLongExtra("extra_mediaDuration", 0);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, NotificationUtils.getChannelId(this));

        builder.setSmallIcon(getApplicationInfo().icon);
        builder.setContentTitle(mediaTitle);
        builder.setStyle(new NotificationStyle());
        // Defaults of 0 mean no sound, vibration or light, and setOngoing keeps the user from
        // swiping the notification away.
        builder.setDefaults(0);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder = builder;

        if (playbackActivityClass != null) {
            Intent activityIntent = new Intent(this, playbackActivityClass)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, activityIntent, PENDING_INTENT_FLAGS));
        }

        // The load is asynchronous, so the first notification shows defaultThumb until thumbTarget
        // receives the bitmap.
        if (thumbUri != null) {
            RequestBuilder<Bitmap> thumbRequestBuilder = Glide.with(this).asBitmap();
            thumbRequestBuilder.load(thumbUri.toString());
            thumbRequestBuilder
                    .override(thumbMaxWidth, thumbMaxHeight)
                    .centerCrop()
                    .into(thumbTarget);
        }

        // The views are built before startForeground so the first notification already has its
        // controls. isActive becomes true only afterwards, so a thumbnail that arrives earlier is
        // picked up here rather than scheduled.
        updateNotification();
        startForeground(Integer.MAX_VALUE, notificationBuilder.build());
        isActive = true;

        controllerReceiver = new ControllerActionReceiver();
        // Only this app's broadcasts (the notification's buttons) reach the receiver.
        IntentFilter controllerFilter = new IntentFilter("action_BackgroundPlaybackControllerService$ControllerActionReceiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controllerReceiver, controllerFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 the receiver is protected by a permission built from the package name,
            // so a broadcast reaches it only from senders that hold that permission.
            registerReceiver(controllerReceiver, controllerFilter, packageName + ".permission.CONTROL_PLAYBACK", null);
        }

        // A new binder is created for each bind; every binder writes to this same service's
        // fields.
        return new PlaybackBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Used by updateTask to repost the notification after each rebuild.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Unregistering first stops taps from reaching the client. stopForeground(true) removes
        // the notification, and clearing isActive before the Glide clear keeps any callback or
        // queued task from bringing it back. Returning false means a later bind goes through
        // onBind again.
        unregisterReceiver(controllerReceiver);
        stopForeground(true);
        isActive = false;
        Glide.with(this).clear(thumbTarget);
        return false;
    }

}
