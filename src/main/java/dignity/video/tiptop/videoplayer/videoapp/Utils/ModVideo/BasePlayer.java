package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import androidx.core.util.ObjectsCompat;

import d.c.b.b.b1.i_2;
import d.c.b.b.m1.g0;

import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.TrackHolder.MediaReceiver;
import dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo.TrackHolder.TrackSet;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.TimeFormatter;
import dignity.video.tiptop.videoplayer.videoapp.Utils.playback.AdConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base player that forwards its playback state to a {@link BaseDrawerLayout} view and to the
 * registered listeners.
 */
public abstract class BasePlayer implements Player {

    /**
     * Shared by all players and built once when the class is loaded.
     */
    protected static final i_2 defaultAudioAttributes;
    static {
        i_2.b_2 builder = new i_2.b_2();
        builder.c(AudioAttributes.USAGE_MEDIA);
        builder.b(AudioAttributes.CONTENT_TYPE_MOVIE);
        defaultAudioAttributes = builder.a();
    }
    /**
     * Listener used to monitor playback state changes.
     */
    public interface PlaybackListener {

        void onPlaybackEnded();

        void onPlaybackError();
    }

    /**
     * Util used to dynamically instantiate the specific player type.
     */
    public static final class PlayerFactory {

        /**
         * Returns null in three cases: SurfacePlayer when AdConfig.isPipEnabled() is false,
         * NullPlayer when AdConfig.isCastEnabled() is false, or no usable constructor. Callers
         * must handle null.
         */
        public static <VP extends BasePlayer> VP create(Class<VP> type,
                Context context) {
            if (DefaultPlayer.class == type) {
                return (VP) new DefaultPlayer(context);
            } else if (SurfacePlayer.class == type) {
                return AdConfig.isPipEnabled() ? (VP) new SurfacePlayer(context) : null;
            } else if (BasicPlayer.class == type) {
                return (VP) new BasicPlayer(context);
            } else if (NullPlayer.class == type) {
                return AdConfig.isCastEnabled() ? (VP) new NullPlayer(context) : null;
            } else {
                // Other types are built through the first public one-argument constructor whose
                // parameter type accepts the context's runtime class. If that constructor throws,
                // the error is printed and the next candidate is tried.
                for (Constructor<?> constructor : type.getConstructors()) {
                    Class<?>[] paramTypes = constructor.getParameterTypes();
                    if (paramTypes.length == 1 && paramTypes[0].isAssignableFrom(context.getClass()))
                    {
                        try {
                            return (VP) constructor.newInstance(context);
                        } catch (IllegalAccessException | InstantiationException
                                | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }
    }

    /**
     * Handles fetching runnable actions from weak reference for messages sent to handler by player.
     */
    protected static class PlayerHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep a discarded player alive.
         */
        protected final WeakReference<BasePlayer> playerRef;

        protected PlayerHandler(BasePlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message message) {
            BasePlayer player = playerRef.get();
            if (player == null) {
                // Parent is no longer referenced; abort!
                return;
            }

            BaseDrawerLayout view = player.view;
            // Messages are dropped when there is no view, or when the window is not visible and
            // the muted flag is clear. A muted player still handles messages while hidden.
            if (view == null || !view.isWindowVisible() && !player.isMuted()) {
                return;
            }

            // Codes 2 and 5 lead to notifyPlaybackEnded and codes 3 and 4 lead to
            // notifyPlaybackError. Any other code is ignored.
            switch (message.what) {
                case 1:
                    player.setPlayWhenReady(true);
                    break;
                case 2:
                case 5:
                    player.notifyPlaybackEnded();
                    break;
                case 3:
                case 4:
                    player.notifyPlaybackError();
                default:
                    break;
            }
        }
    }
    /**
     * Bits of the flags field.
     */
    private interface MediaFlags {

        /**
         * Each flag is a distinct power of two, so several can be combined in one int.
         */
        int MUTED = 1;
        int LOOPING = 2;
        int SCREEN_ON = 4;
        int PREPARED = 8;
        int MASKING = 16;
    }

    /**
     * Static and set only by the first constructor call, so it keeps the package of that first
     * context.
     */
    protected static ComponentName receiverComponent;

    protected final AudioManager audioManager;

    protected final Context appContext;

    /**
     * Bit field containing slots for storing track group indices. Bits 0-7, 8-15 and 16-31 hold
     * the indices for track types 1, 2 and 3; -2 marks an unset slot.
     */
    private int packedSlots;
    /**
     * Holds a combination of MediaFlags bits; all bits are clear at construction.
     */
    protected int flags;

    protected int videoWidth;
    protected int videoHeight;
    /**
     * -1 means no known position. getClampedPosition maps it to 0 and positionText maps it to
     * 00:00.
     */
    protected int position = -1;

    protected BaseDrawerLayout view;

    protected TrackSet track;

    protected Uri uri;

    /**
     * Listener used to monitor playback state changes.
     */
    PlaybackListener listener;

    List<EventListener> eventListeners;

    List<StateListener> stateListeners;

    /**
     * Constructor used to create new MediaPlayer.
     */
    public BasePlayer(Context context) {
        appContext = context.getApplicationContext();

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        if (receiverComponent == null) {
            receiverComponent = new ComponentName(context, MediaReceiver.class);
        }
    }

    private short getThirdSlot() {
        // Masks off the low 16 bits and shifts arithmetically, so the sign survives: a stored -2
        // (0xFFFE0000) reads back as -2.
        return (short) ((packedSlots & ~0xffff) >> 16);
    }

    private byte getFirstSlot() {
        // The cast keeps the low byte signed, so 0xFE reads as -2 and indices above 127 wrap to
        // negative values.
        return (byte) (packedSlots & 0xff);
    }

    private boolean hasStateListeners() {
        return stateListeners != null && !stateListeners.isEmpty();
    }

    private boolean hasEventListeners() {
        return eventListeners != null && !eventListeners.isEmpty();
    }

    /**
     * Moves state 3 to 4 before notifying. With snapBack, notifyPlaybackEnded is retried only if
     * the state was 5 on entry and no callback changed it.
     */
    private void notifyStopping(boolean snapBack) {
        int state = this.state;
        if (state == 3) {
            setState(4);
            state = 4;
        }
        if (view != null) {
            view.onStopping();
        }
        if (hasEventListeners()) {
            // Iterates from the end so a listener that removes itself during its callback does not
            // cause the next one to be skipped.
            for (int i = eventListeners.size() - 1; i >= 0; i--) {
                eventListeners.get(i).onStopping();
            }
        }
        if (snapBack && state == 5 && state == this.state && isReady()) {
            notifyPlaybackEnded();
        }
    }

    private void setSecondSlot(int slot) {
        // Replaces only bits 8-15. For example, slot -2 becomes 0xFE00 and the other slots are
        // kept.
        packedSlots = (slot << 8) & 0xff00
                | (packedSlots & ~0xff00);
    }

    private void setThirdSlot(int slot) {
        // Only the low 16 bits are kept; a value outside the short range loses its top bits.
        packedSlots = (slot << 16) & ~0xffff
                | (packedSlots & 0xffff);
    }

    private void setAllSlots(int first, int second, int third) {
        // setAllSlots(-2, -2, -2) yields 0xFFFEFEFE, so each slot reads back as -2.
        packedSlots = first & 0xff
                | (second << 8) & 0xff00
                | (third << 16) & ~0xffff;
    }

    private void setFirstSlot(int slot) {
        packedSlots = slot & 0xff
                | (packedSlots & ~0xff);
    }

    /**
     * Returns the current playback position, never negative.
     *
     * @return clamped playback position in milliseconds.
     */
    final int getClampedPosition() {
        return Math.max(0, position);
    }

    @Override
    public final int getState() {
        return state;
    }

    public final boolean isMuted() {
        return (flags & MediaFlags.MUTED) != 0;
    }

    /**
     * Returns <code>true</code> if the looping flag is set; <code>false</code> otherwise.
     *
     * @return repeat flag.
     */
    public final boolean isLooping() {
        return (flags & MediaFlags.LOOPING) != 0;
    }

    /**
     * Checks if the player has been prepared.
     *
     * @return true if the player is ready; false otherwise.
     */
    protected abstract boolean isReady();

    /**
     * Sets state 5 first so that the notifyStopping call below can reach notifyPlaybackEnded. Returns true
     * only when a locked view caused a stop instead.
     */
    protected boolean handlePlayRequest() {
        setState(5);

        if (view != null && view.isDrawerLocked()) {
            view.onDrawerSlide();

            stopPlayback(true);
            return true;
        }

        notifyStopping(true);

        return false;
    }

    /**
     * Updates the screen on flag.
     *
     * @param screenOn new player screen on value.
     */
    protected void setScreenOn(boolean screenOn) {
        // Does nothing when the flag is unchanged, so the view and listeners hear only real
        // changes.
        int flag = (this.flags & ~MediaFlags.SCREEN_ON)
                | (screenOn ? MediaFlags.SCREEN_ON : 0);
        if (this.flags != flag) {
            this.flags = flag;

            // Notify view if the screen on state has changed.
            if (view != null) {
                view.onScreenOnChanged(screenOn);
            }

            // Notify event listeners.
            if (hasEventListeners()) {
                for (int i = eventListeners.size() - 1; i >= 0; i--) {
                    eventListeners.get(i).onScreenOnChanged(screenOn);
                }
            }
        }
    }

    /**
     * Handles player position change to targetPosition updating current player instance.
     *
     * @param targetPosition The new player position value in milliseconds.
     */
    protected void setPosition(int targetPosition) {
        if (this.position != targetPosition) {
            // Store new position and notify listeners if changed.
            this.position = targetPosition;
            // -1 means unknown and is shown as 00:00; the view below still receives the raw -1.
            this.positionText = targetPosition == -1 ? "00:00"
                    : TimeFormatter.formatTime(targetPosition);

            // Notify view if the position has changed.
            if (view != null) {
                view.onPositionChanged(targetPosition);
            }

            // Notify event listeners.
            if (hasEventListeners()) {
                for (int i = eventListeners.size() - 1; i >= 0; i--) {
                    eventListeners.get(i).onPositionChanged(targetPosition);
                }
            }
        }
    }

    /**
     * Calls {@link EventListener#onReady} on the registered listeners.
     */
    protected void notifyReady() {
        // Notify view.
        if (view != null) {
            view.onReady();
        }

        // Notify event listeners.
        if (hasEventListeners()) {
            for (int i = eventListeners.size() - 1; i >= 0; i--) {
                eventListeners.get(i).onReady();
            }
        }
    }

    /**
     * Updates the video size to playerWidth and playerHeight.
     *
     * @param playerWidth The new player width in pixels.
     * @param playerHeight The new player height in pixels.
     */
    protected void setVideoSize(int playerWidth, int playerHeight) {
        if (this.videoWidth != playerWidth || this.videoHeight != playerHeight) {
            this.videoWidth = playerWidth;
            this.videoHeight = playerHeight;

            // Notify view if the size has changed.
            if (view != null) {
                view.onVideoSizeChanged(playerWidth, playerHeight);
            }

            // Notify event listeners.
            if (hasEventListeners()) {
                for (int i = eventListeners.size() - 1; i >= 0; i--) {
                    eventListeners.get(i).onVideoSizeChanged(playerWidth, playerHeight);
                }
            }
        }
    }

    /**
     * Sets the playing state and calls {@link EventListener#onPlaybackStarted()} on the
     * registered listeners.
     */
    protected void startPlayback() {
        // notifyStopping later turns this state 3 into 4.
        setState(3);

        // Notify view.
        if (view != null) {
            view.onPlaybackStarted();
        }

        // Notify event listeners.
        if (hasEventListeners()) {
            for (int i = eventListeners.size() - 1; i >= 0; i--) {
                eventListeners.get(i).onPlaybackStarted();
            }
        }
    }

    protected void refreshState() {
        notifyStopping(false);
    }

    /**
     * Binds target to the current surface.
     *
     * @param target The surface instance.
     */
    protected abstract void applySurface(Surface target);

    /**
     * Updates internal uri reference.
     *
     * @param uri The media source used to retrieve data when playback begins.
     */
    protected void setSourceUri(Uri uri) {
        this.uri = uri;

        if (view != null) {
            view.onUriChanged(uri);
        }
    }

    /**
     * Binds the player to the current surface if available.
     */
    public final void updateSurface(boolean swapping) {
        // In state 5 the surface is rebound only when swapping, as setUri requests.
        if (swapping || state != 5) {
            attachSurface(view == null ? null : view.getSurface());
        }
    }

    /**
     * Binds target to the current surface.
     *
     * @param target The surface instance or <code>null</code> if there is no view.
     */
    protected abstract void attachSurface(Surface target);

    /**
     * Notifies the playback listener that playback ended unless the view is not open.
     *
     * @return <code>false</code> if the view is not open; <code>true</code> otherwise.
     */
    protected boolean notifyPlaybackEnded() {
        // A missing view counts as open, so without a view the end callback fires and true is
        // returned.
        if (view == null || view.isDrawerOpen()) {
            if (listener != null) {
                listener.onPlaybackEnded();
            }
            return true;
        }
        return false;
    }

    protected abstract void prepareSource(boolean playWhenReady);

    /**
     * Reselects the tracks stored in the packed slots.
     *
     * @param secondIndex Slot index for track type 2; -2 skips it and -1 clears it.
     */
    public void syncTrackSlots(int secondIndex) {
        // A slot of -2 means unset and is skipped, and -1 clears the current selection. Any other
        // index is selected only if it differs from the current one.
        byte firstIndex = getFirstSlot();
        if (firstIndex != -2) {
            if (firstIndex != -1) {
                if (getTrackSlot(1) != firstIndex) {
                    setTrackSlot(firstIndex);
                }
            } else {
                clearTrackSlot(getTrackSlot(1));
            }
        }
        if (secondIndex != -2) {
            if (secondIndex != -1) {
                if (getTrackSlot(2) != secondIndex) {
                    setTrackSlot(secondIndex);
                }
            } else {
                clearTrackSlot(getTrackSlot(2));
            }
        }
        short thirdIndex = getThirdSlot();
        if (thirdIndex != -2) {
            if (thirdIndex != -1) {
                if (getTrackSlot(3) != thirdIndex) {
                    setTrackSlot(thirdIndex);
                }
            } else {
                clearTrackSlot(getTrackSlot(3));
            }
        }
    }

    /**
     * Stores the currently selected track slot of each track type in the packed slots.
     */
    @SuppressLint("SwitchIntDef")
    protected void saveTrackSlots() {
        int state = getState();
        // Only states -1 and 2 to 5 record selections; any other state leaves the slots untouched.
        if (state != -1 && state != 2 && state != 3
                && state != 4 && state != 5) {
            return;
        }
        // An absent track type keeps its previous slot value, for example the -2 written by
        // setUri.
        if (hasTrack(1)) {
            setFirstSlot(getTrackSlot(1));
        }
        if (hasTrack(2)) {
            setSecondSlot(getTrackSlot(2));
        }
        if (hasTrack(3)) {
            setThirdSlot(getTrackSlot(3));
        }
    }

    public void setMuted(boolean muted) {
        if (muted != isMuted()) {
            this.flags = flags & ~MediaFlags.MUTED | (muted ? MediaFlags.MUTED : 0);
            if (view != null) {
                view.onMutedChanged(muted);
            }
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Changes the current state to targetState.
     *
     * @param targetState The new playback state.
     */
    protected final void setState(int targetState) {
        // Listeners receive (old, new) only on an actual change, with the last-added listener
        // called first.
        int lastState = this.state;
        if (targetState != lastState) {
            this.state = targetState;
            if (hasStateListeners()) {
                for (int i = stateListeners.size() - 1; i >= 0; i--) {
                    stateListeners.get(i).onStateChanged(lastState, targetState);
                }
            }
        }
    }

    @Override
    public void addStateListener(StateListener listener) {
        if (listener != null) {
            if (stateListeners == null) {
                stateListeners = new ArrayList<>(1);
            }
            // Null and duplicate listeners are ignored, and the list is created on the first add.
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    @Override
    public void seekBackward(boolean precise) {
        // Not clamped here: at 10000 ms the target passed on is -5000.
        seekTo(getCurrentPosition() - 15000, precise);
    }

    @Override
    public void removeStateListener(StateListener listener) {
        if (listener != null && hasStateListeners()) {
            stateListeners.remove(listener);
        }
    }

    public void attachView(BaseDrawerLayout view) {
        this.view = view;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed != this.speed) {
            this.speed = speed;
            if (view != null) {
                view.onSpeedChanged(speed);
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        PlayerDefaults.setPlayWhenReady(this, playWhenReady);
    }

    @Override
    public boolean isPlaying() {
        return PlayerDefaults.isPlaying(this);
    }

    protected boolean notifyPlaybackError() {
        if (view == null || view.isDrawerVisible()) {
            if (listener != null) {
                listener.onPlaybackError();
            }
            return true;
        }
        return false;
    }

    protected float volume = 1f;

    protected int selectedSurface = -1;

    /**
     * Initial state 0 is also the state setUri restores when the source is null.
     */
    protected int state = 0;

    protected float speed = 1F;

    String positionText = "00:00";

    protected final int clampPosition(int playerPosition) {
        // The upper bound is getClampedPosition, so it is 0 while the position is still -1.
        return g0.o(playerPosition, 0, getClampedPosition());
    }

    @Override
    public final void refreshSurface() {
        updateSurface(false);
    }

    protected abstract void stopPlayback(boolean calledFromDrawer);

    @Override
    public final void handleStopRequest() {
        // Ignored while the muted flag is set.
        if (!isMuted()) {
            stopPlayback(false);
        }
    }

    @Override
    public void setDataSource(String source) {
        PlayerDefaults.setDataSource(this, source);
    }

    @Override
    public void setUri(Uri source) {
        if (!ObjectsCompat.equals(source, this.uri)) {
            setSourceUri(source);

            // Size, position, prepared flag and slots are reset before preparing, so the view and
            // listeners see cleared values first.
            setVideoSize(0, 0);
            setPosition(-1);

            // Clear the prepared flag.
            this.flags = this.flags & ~MediaFlags.PREPARED;

            // Mark all track slots as unset.
            setAllSlots(-2, -2, -2);

            // A ready player is prepared again. Otherwise masking and the surface selection are
            // cleared, and either the state returns to 0 or the surface is rebound even in state
            // 5.
            if (isReady()) {
                // Reset media player and its prepared state.
                prepareSource(false);
            } else {
                this.flags = this.flags & ~MediaFlags.MASKING;

                this.selectedSurface = -1;

                if (source == null) {
                    // No source; reset the state.
                    setState(0);
                } else {
                    updateSurface(true); // Rebind the current surface.
                }
            }
        }
    }

    /**
     * Adds a listener to receive call-backs for events during the player lifecycle.
     */
    public void addEventListener(EventListener listener) {
        if (listener != null) {
            if (eventListeners == null) {
                eventListeners = new ArrayList<>(1);
            }
            if (!eventListeners.contains(listener)) {
                eventListeners.add(listener);
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (looping != isLooping()) {
            this.flags = flags & ~MediaFlags.LOOPING | (looping ? MediaFlags.LOOPING : 0);
            if (view != null) {
                view.onLoopingChanged(looping);
            }
        }
    }

    @Override
    public void fastForward(boolean precise) {
        // Not capped at the duration here; seekTo receives the raw target 15000 ms ahead.
        seekTo(getCurrentPosition() + 15000, precise);
    }
}
