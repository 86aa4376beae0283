/*
 * Plays a video ad element through a pluggable VideoPlayer and reports its life to the host
 * listener, an event tracker and an optional measurer. load checks the source, posts player
 * creation to the UI thread and asks the resource repository for the video. A successful fetch
 * posts setSource and prepare to the UI thread, and the element counts as loaded only when the
 * player's onReady callback fires. Control calls such as play, pause, skip and finish are each
 * wrapped in a small task and posted to the UI thread, where they act only on an existing player.
 * Destruction goes through the measurer first, when there is one, and then releases the player.
 */
package io.bidmachine.rendering.internal.adform.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.rendering.internal.Logger2;
import io.bidmachine.rendering.internal.VideoPlaybackListener;
import io.bidmachine.rendering.internal.adform.AdElementHost;
import io.bidmachine.rendering.internal.adform.BaseAdElement;
import io.bidmachine.rendering.internal.adform.video.player.VideoPlayer;
import io.bidmachine.rendering.internal.adform.video.player.VideoPlayerCallbacks;
import io.bidmachine.rendering.internal.adform.video.player.VideoPlayerFactory;
import io.bidmachine.rendering.internal.event.AdEventTracker;
import io.bidmachine.rendering.internal.repository.ResourceCallback;
import io.bidmachine.rendering.internal.repository.ResourceRepository;
import io.bidmachine.rendering.measurer.VideoMeasurer;
import io.bidmachine.rendering.model.AdElementParams;
import io.bidmachine.rendering.model.Error;
import io.bidmachine.rendering.utils.UiUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoElement extends BaseAdElement implements VideoPlaybackListener {

    /**
     * Set on the UI thread by createPlayer and set to null by releasePlayer. While it is null,
     * getView returns null and every control call does nothing.
     */
    @Nullable
    VideoPlayer player;
    /**
     * Every use is guarded by a null check, so a null measurer removes only measurement, not
     * playback or tracking.
     */
    private final VideoMeasurer measurer;

    public VideoElement(@NonNull Context context,
                        @NonNull ResourceRepository resourceRepository,
                        @NonNull AdElementParams elementParams,
                        @NonNull AdElementHost host,
                        @NonNull AdEventTracker adEventTracker,
                        @Nullable VideoMeasurer measurer) {
        super(context, resourceRepository, elementParams, host, adEventTracker);
        this.measurer = measurer;
    }

    // Entry points used by the UI-thread tasks of this package.
    public static void performSkip(VideoElement element) {
        element.skipMedia();
    }

    public static void performPause(VideoElement element) {
        element.pausePlayer();
    }

    public static void attachView(VideoElement element, ViewGroup container) {
        element.notifyViewAdded(container);
    }

    public static void release(VideoElement element) {
        element.releasePlayer();
    }

    public static void performFinish(VideoElement element) {
        element.finishPlayback();
    }

    public static void performResume(VideoElement element) {
        element.resumeMedia();
    }

    public static void performPlay(VideoElement element) {
        element.startPlayer();
    }

    @Override
    public void load() {
        String source = getElementParams().getSource();
        if (TextUtils.isEmpty(source)) {
            // An empty source fails the load before any player exists, so getView keeps returning
            // null.
            reportError(new Error("Source is null or empty"));
            return;
        }
        // Player creation is posted to the UI thread while the video fetch starts right away.
        // prepareSource checks the player for null, so if creation failed, the fetched source is
        // dropped.
        UiUtils.onUiThread(this::createPlayer);
        getResourceRepository().loadVideo(getContext(), source, new SourceCallback());
    }

    @Override
    protected void onDestroy() {
        if (measurer != null) {
            // With a measurer, the release happens only when the measurer runs the DestroyTask it
            // is given. Without one, the release is posted at once.
            measurer.destroy(new DestroyTask(this));
        } else {
            finishDestroy();
        }
    }

    @Override
    public void onAddedToContainer(@NonNull ViewGroup container) {
        UiUtils.onUiThread(new AttachViewTask(this, container));
    }

    @Override
    public void stop() {
        // Stopping is handled exactly like finishing.
        finish();
    }

    @Override
    public void pause() {
        UiUtils.onUiThread(new PauseTask(this));
    }

    @Override
    public void play() {
        UiUtils.onUiThread(new PlayTask(this));
    }

    @Override
    public void finish() {
        UiUtils.onUiThread(new FinishTask(this));
    }

    @Override
    public void skip() {
        UiUtils.onUiThread(new SkipTask(this));
    }

    @Override
    public void resume() {
        UiUtils.onUiThread(new ResumeTask(this));
    }

    @Nullable
    @Override
    public View getView() {
        return player != null ? player.getView() : null;
    }

    @Override
    public void handleClick() {
        super.handleClick();
        if (measurer != null) {
            measurer.onClicked();
        }
    }

    /**
     * Used for failures before or during loading and reported as onLoadFailed. reportFailure below
     * is its playback-time counterpart and reports onShowFailed.
     */
    private void reportError(@NonNull Error error) {
        if (measurer != null) {
            measurer.onError(error);
        }
        getListener().onLoadFailed(VideoElement.this, error);
    }

    private void reportFailure(@NonNull Error error) {
        if (measurer != null) {
            measurer.onError(error);
        }
        getListener().onShowFailed(VideoElement.this, error);
    }

    private void notifyViewAdded(@NonNull ViewGroup container) {
        // Needs both the measurer and the player. If the attach task runs before the player
        // exists, the measurer is not told about the container.
        if (measurer != null && player != null) {
            measurer.onViewAddedToContainer(player.getView(), container);
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    private void startPlayer() {
        if (player != null) {
            player.play();
        }
    }

    private void finishPlayback() {
        if (player != null) {
            player.finish();
        }
    }

    private void skipMedia() {
        if (player != null) {
            player.skip();
        }
    }

    private void resumeMedia() {
        if (player != null) {
            player.resume();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the reference makes later tasks and getView see no player, so play or pause
            // after a release does nothing.
            player = null;
        }
    }

    void finishDestroy() {
        UiUtils.onUiThread(new ReleaseTask(this));
    }

    private void createPlayer() {
        try {
            String playerClassName = getElementParams().getCustomParam("player");

            player = VideoPlayerFactory.create(getContext(), playerClassName);
            // Set in the same step that assigns player. Because prepareSource acts only on a
            // non-null player, the callbacks are in place before prepare runs.
            player.setCallbacks(new PlayerEventAdapter());
            if (measurer != null) {
                measurer.onViewCreated(player.getView());
            }
        } catch (Throwable error) {
            // Any throwable from the factory, the callback setup or the measurer becomes a load
            // failure. player stays set if the factory itself returned.
            Logger2.logError(error);
            reportError(Error.create(error));
        }
    }

    /**
     * Connects the repository fetch to the player. Success must deliver a Uri, which is handed to
     * the UI thread for setSource and prepare, and a fetch error fails the load.
     */
    class SourceCallback implements ResourceCallback {

        @Override
        public void onSuccess(Object data) {
            onSourceReady((Uri) data);
        }

        @Override
        public void onError(@NonNull Error error) {
            reportError(error);
        }

        public void onSourceReady(@NonNull Uri uri) {
            UiUtils.onUiThread(() -> prepareSource(uri));
        }

        private void prepareSource(@NonNull Uri source) {
            try {
                // If there is no player here, because creation failed or it was already released,
                // the source is ignored.
                if (player != null) {
                    player.setSource(source);
                    player.prepare();
                }
            } catch (Throwable error) {
                // A throwable from setSource or prepare is reported as a load failure, the same
                // way as a player onLoadError.
                Logger2.logError(error);
                reportError(Error.create(error));
            }
        }

    }

    /**
     * Turns player callbacks into measurer calls, event tracking and host listener events. Where a
     * callback calls both, the measurer goes before the tracker.
     */
    class PlayerEventAdapter implements VideoPlayerCallbacks {

        // Ensures completion is reported only once.
        private final AtomicBoolean completed = new AtomicBoolean(false);

        public PlayerEventAdapter() {
        }

        @Override
        public void onProgress(@NonNull VideoPlayer player, long position) {
            getEventTracker().trackProgress(player.getDuration(), position);
        }

        @Override
        public void onStarted(@NonNull VideoPlayer player) {
            if (measurer != null) {
                measurer.onMediaStarted(player.getDuration(), player.getVolume());
            }
            getEventTracker().trackStart();
        }

        @Override
        public void onPaused(@NonNull VideoPlayer player) {
            if (measurer != null) {
                measurer.onMediaPaused();
            }
            getEventTracker().trackPause();
        }

        @Override
        public void onResumed(@NonNull VideoPlayer player) {
            // Every resume event reports the element as shown, to both the measurer and the
            // listener, before the resume itself is measured and tracked.
            notifyShown();
            if (measurer != null) {
                measurer.onMediaResumed();
            }
            getEventTracker().trackResume();
        }

        @Override
        public void onSkipped(@NonNull VideoPlayer player) {
            if (measurer != null) {
                measurer.onMediaSkipped();
            }
            getEventTracker().trackSkip();
        }

        @Override
        public void onCompleted(@NonNull VideoPlayer player) {
            // Only the first call gets past this flag. For example, a playback error followed by
            // the player's own completion tracks one completion, the one from the error path.
            if (!completed.compareAndSet(false, true)) {
                return;
            }
            if (measurer != null) {
                measurer.onMediaCompleted();
            }
            getEventTracker().trackComplete();
        }

        @Override
        public void onPlayingChanged(@NonNull VideoPlayer player, boolean isPlaying) {
            AdEventTracker tracker = getEventTracker();
            if (isPlaying) {
                tracker.trackPlaying();
            } else {
                tracker.trackNotPlaying();
            }
        }

        @Override
        public void onMidpoint(@NonNull VideoPlayer player) {
            if (measurer != null) {
                measurer.onMediaMidpoint();
            }
            getEventTracker().trackMidpoint();
        }

        @Override
        public void onThirdQuartile(@NonNull VideoPlayer player) {
            if (measurer != null) {
                measurer.onMediaThirdQuartile();
            }
            getEventTracker().trackThirdQuartile();
        }

        @Override
        public void onFirstQuartile(@NonNull VideoPlayer player) {
            if (measurer != null) {
                measurer.onMediaFirstQuartile();
            }
            getEventTracker().trackFirstQuartile();
        }

        @Override
        public void onReady(@NonNull VideoPlayer player) {
            if (measurer != null) {
                measurer.onViewReady(player.getView());
            }
            // The element counts as loaded only here, once the player is ready, not when the video
            // fetch succeeds.
            getListener().onLoaded(VideoElement.this);
        }

        @Override
        public void onVolumeChanged(@NonNull VideoPlayer player, float volume) {
            if (measurer != null) {
                measurer.onMediaVolumeChanged(volume);
            }
        }

        void notifyShown() {
            if (measurer != null) {
                measurer.onShown();
            }
            getListener().onShown(VideoElement.this);
        }

        @Override
        public void onLoadError(@NonNull VideoPlayer player, @NonNull Error error) {
            reportError(error);
        }

        @Override
        public void onPlaybackError(@NonNull VideoPlayer player, @NonNull Error error) {
            // A playback error is reported as a show failure and then handled as completion, so
            // the measurer and tracker still see the video end once.
            reportFailure(error);
            onCompleted(player);
        }

    }

}
