/*
 * Shows a static image as an ad element. The constructor decodes an optional placeholder into a
 * new ImageView. load reports the element as loaded at once and then, if a source is set, asks the
 * resource repository for the bitmap, which replaces the placeholder in the same view when the
 * callback succeeds. Container attach, pause and play are passed to AdElementHelper.
 */
package io.bidmachine.rendering.internal.adform.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import io.bidmachine.rendering.internal.AdElementHelper;
import io.bidmachine.rendering.internal.ImageUtils;
import io.bidmachine.rendering.internal.adform.AdElementHost;
import io.bidmachine.rendering.internal.adform.BaseAdElement;
import io.bidmachine.rendering.internal.event.AdEventTracker;
import io.bidmachine.rendering.internal.repository.ResourceCallback;
import io.bidmachine.rendering.internal.repository.ResourceRepository;
import io.bidmachine.rendering.model.AdElementParams;
import io.bidmachine.rendering.model.Error;

public class ImageElement extends BaseAdElement {

    /**
     * The only view this element returns. The placeholder and the fetched bitmap both go into it,
     * and the later one replaces the earlier.
     */
    final ImageView imageView;

    public ImageElement(@NonNull Context context,
                        @NonNull ResourceRepository resourceRepository,
                        @NonNull AdElementParams elementParams,
                        @NonNull AdElementHost host,
                        @NonNull AdEventTracker adEventTracker) {
        super(context, resourceRepository, elementParams, host, adEventTracker);
        imageView = new ImageView(context);

        // If decoding yields null, the view starts empty and stays so until a fetched bitmap
        // arrives.
        Bitmap placeholder = ImageUtils.decodeBitmap(elementParams.getPlaceholder());
        if (placeholder != null) {
            imageView.setImageBitmap(placeholder);
        }
    }

    @Override
    public void load() {
        // Loaded is reported before any fetch starts, so listeners never wait on the image, and an
        // empty source still counts as loaded.
        getListener().onLoaded(this);

        String source = getElementParams().getSource();
        if (TextUtils.isEmpty(source)) {
            return;
        }

        getResourceRepository().loadImage(getContext(), source, new ImageLoadCallback());
    }

    @NonNull
    @Override
    public View getView() {
        return imageView;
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

    /**
     * A failed fetch does nothing, so the view keeps its placeholder. Success casts the payload to
     * Bitmap, so the repository must deliver a Bitmap for image loads.
     */
    private class ImageLoadCallback implements ResourceCallback {

        @Override
        public void onSuccess(Object data) {
            showBitmap((Bitmap) data);
        }

        @Override
        public void onError(@NonNull Error error) {

        }

        public void showBitmap(@NonNull Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

    }

}
