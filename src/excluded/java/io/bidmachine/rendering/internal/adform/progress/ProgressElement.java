/*
 * Shows a progress bar as an ad element with nothing to fetch, so load reports success at once.
 * Playback progress pushed in through the ProgressListener callback goes straight to the
 * ProgressBarView that this element returns as its view. Attach, pause and play go to
 * AdElementHelper.
 */
package io.bidmachine.rendering.internal.adform.progress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.bidmachine.rendering.internal.AdElementHelper;
import io.bidmachine.rendering.internal.ProgressListener;
import io.bidmachine.rendering.internal.adform.AdElementHost;
import io.bidmachine.rendering.internal.adform.BaseAdElement;
import io.bidmachine.rendering.internal.event.AdEventTracker;
import io.bidmachine.rendering.internal.repository.ResourceRepository;
import io.bidmachine.rendering.internal.view.ProgressBarView;
import io.bidmachine.rendering.model.AdElementParams;

public class ProgressElement extends BaseAdElement implements ProgressListener {

    /**
     * Created once in the constructor and returned by every getView call, so progress updates land
     * on the same view that was placed in the container.
     */
    private final ProgressBarView progressView;

    public ProgressElement(@NonNull Context context,
                           @NonNull ResourceRepository resourceRepository,
                           @NonNull AdElementParams elementParams,
                           @NonNull AdElementHost host,
                           @NonNull AdEventTracker adEventTracker) {
        super(context, resourceRepository, elementParams, host, adEventTracker);
        progressView = new ProgressBarView(context);
    }

    @Override
    public void load() {
        getListener().onLoaded(this);
    }

    @NonNull
    @Override
    public View getView() {
        return progressView;
    }

    @Override
    public void onAddedToContainer(ViewGroup container) {
        AdElementHelper.onAddedToContainer(this, container);
    }

    @Override
    public void pause() {
        AdElementHelper.pause(this);
    }

    @Override
    public void play() {
        AdElementHelper.play(this);
    }

    @Override
    public void onProgress(long playbackPosition, long mediaDuration, float ratio) {
        // All three values pass through unchanged; how position, duration and ratio are drawn is
        // up to ProgressBarView.
        progressView.setProgress(playbackPosition, mediaDuration, ratio);
    }

}
