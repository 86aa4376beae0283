/*
 * Binds a list of `CardItem` objects into RecyclerView rows of two layouts: video rows for view
 * type 0 and image rows for every other type. Each bind fills the title, description and action
 * button. It then shows the item's media source directly when one exists; otherwise it downloads
 * `imageUrl` and picks an online or local display from the result code. Blocking work such as
 * frame decoding and player preparation runs on `BackgroundExecutor`, and view changes are
 * marshalled to the main looper. Both paths drop queued work once `release()` sets the released
 * flag. Decoded video frames live in a static cache shared by every adapter instance, and video
 * holders register themselves so `release()` can free their MediaPlayers.
 */
package ad.card.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.ad.card.R;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.ImageLoader;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cardmodel.AdCardConfig;
import app.cardmodel.CardItem;
import app.common.BackgroundExecutor;

public class CardAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it is shared by all adapters. It is only touched under the `CardAdapter` class
     * lock: `getVideoFrame` is static synchronized and `release()` synchronizes on
     * `CardAdapter.class`. Entries stay until a `release()` call recycles and clears them.
     */
    private static final Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Each `VideoViewHolder` adds itself here in its constructor, which lets `release()` reach
     * every player this adapter created.
     */
    private final List<VideoViewHolder> videoHolders = new ArrayList<>();

    private final ImageLoader imageLoader;
    private final AdCardConfig listener;
    /**
     * A raw list whose elements are cast to `CardItem` at each use. Item count, view type and
     * click position are all read from it live.
     */
    private final List items;
    private final Handler mainHandler;
    private final FileDownloader downloader;
    private OnCardClickListener clickListener;
    /**
     * Once true, `start`, `startInBackground`, `startOnMain`, `loadImage` and `showVideoFrame` all
     * become no-ops. Nothing in this class sets it back to false.
     */
    private boolean released;

    public CardAdapter(List items, AdCardConfig listener) {
        this.imageLoader = ImageLoader.getInstance();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.downloader = new FileDownloader();
        this.released = false;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Used as the inner wrapper for queued work, so a task posted before `release()` still checks
     * the flag when it finally runs.
     */
    private void start(Runnable r) {
        if (this.released) {
            return;
        }
        r.run();
    }

    /**
     * Returns the cached frame for `key`, or decodes one frame from the byte range `offsetBytes`
     * to `offsetBytes + fileSize` of the descriptor. A null or recycled frame, or any exception,
     * returns null and caches nothing, so the next call for that key decodes again. The retriever
     * is released in `finally` on every path, including the early null return. Being static
     * synchronized, all decoding is serialized across threads and instances.
     */
    public static synchronized Bitmap getVideoFrame(String key, FileDescriptor descriptor, long offsetBytes, long fileSize) {
        if (!bitmapCache.containsKey(key)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(descriptor, offsetBytes, fileSize);
                Bitmap bitmap = retriever.getFrameAtTime();
                if (bitmap == null || bitmap.isRecycled()) {
                    return null;
                }
                bitmapCache.put(key, bitmap);
                return bitmap;
            } catch (Exception e) {
                IxtafenLog.logLibError("IxtafenAdCard", "获取视频帧失败", e);
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }
        return (Bitmap) bitmapCache.get(key);
    }

    /**
     * The flag is checked twice: now, and again on the executor thread through `start`.
     */
    private void startInBackground(Runnable r) {
        if (this.released) {
            return;
        }
        BackgroundExecutor.execute(() -> start(r));
    }

    /**
     * On the main thread the task runs at once, since the flag was just checked. From any other
     * thread it is posted through `start`, so the flag is re-checked when the post runs.
     */
    private void startOnMain(Runnable r) {
        if (this.released) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> start(r));
        } else {
            r.run();
        }
    }

    /**
     * Touches views, so it must run on the main thread; `loadImage` is the only caller and routes
     * it there. `url` is either a remote URL or a media source key.
     */
    private void showImage(ImageView view, String url) {
        view.setVisibility(View.VISIBLE);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.display(view, url);
    }

    /**
     * A null or recycled bitmap is ignored, leaving whatever the view already shows, such as the
     * placeholder drawable. Cached frames become recycled after `release()`.
     */
    private static void assign(Bitmap bmp, ImageView view) {
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bmp);
    }

    private static void hideImage(VideoViewHolder vh) {
        vh.cover.setVisibility(View.GONE);
    }

    /**
     * Binds an image row. The cast holds because `onCreateViewHolder` builds an `ImageViewHolder`
     * for every non-zero view type, and this is only called for type 1.
     */
    private void render(Context context, BaseViewHolder holder, CardItem item) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        vh.loadingBar.setVisibility(View.GONE);

        String buttonText = item.button;
        // Button text over 12 characters is shrunk to 14sp. Shorter text restores the holder's original size.
        if (buttonText != null && buttonText.length() > 12) {
            vh.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            vh.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.defaultButtonTextSize);
        }
        vh.titleView.setText(item.getTitle());
        vh.contentView.setText(item.getDescription());
        vh.actionButton.setText(buttonText);

        // With a media source the image loads at once from its key. Without one, a placeholder and
        // spinner show while `item.imageUrl` downloads.
        CardItem.MediaSource source = item.getMediaSource();
        if (source == null) {
            // The cover is hidden as INVISIBLE, so it keeps its layout space. Both result branches
            // make it visible again, because `showImage` itself sets VISIBLE.
            vh.cover.setVisibility(View.INVISIBLE);
            vh.cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vh.cover.setImageResource(R.drawable.nac_ic_no_img);
            vh.loadingBar.setVisibility(View.VISIBLE);

            // The callback thread is not fixed by this class, so each view change goes through
            // `startOnMain` or `loadImage`.
            downloader.download(item.imageUrl, new FileDownloader.DownloadCallback() {
                @Override
                public void onResult(FileDownloader.DownloadTask task, FileDownloader.DownloadResult result) {
                    int code = result.code;
                    // Code 2 shows `task.url` and marks the item `img_online`. Code -1 re-reads
                    // `getMediaSource()` and, if one exists, shows its key, marks `img_local` and
                    // reports `onPlayStarted`. Any other code changes nothing, so the spinner
                    // keeps showing.
                    if (code == 2) {
                        item.materialType = "img_online";
                        startOnMain(() -> hideLoading(vh));
                        loadImage(task.url, vh.cover);
                    } else if (code == -1) {
                        startOnMain(() -> showImageHideLoading(vh));
                        CardItem.MediaSource mediaSource = item.getMediaSource();
                        if (mediaSource != null) {
                            item.materialType = "img_local";
                            loadImage(mediaSource.key, vh.cover);
                            mediaSource.onPlayStarted();
                        }
                    }
                }

                private static void hideLoading(ImageViewHolder imageViewHolder) {
                    imageViewHolder.loadingBar.setVisibility(View.GONE);
                }

                private static void showImageHideLoading(ImageViewHolder imageViewHolder) {
                    imageViewHolder.cover.setVisibility(View.VISIBLE);
                    imageViewHolder.loadingBar.setVisibility(View.GONE);
                }
            });
        } else {
            loadImage(source.key, vh.cover);
        }
    }

    private static void hideCover(VideoViewHolder vh) {
        vh.cover.setVisibility(View.GONE);
    }

    /**
     * Binds a video row. The texture container is always made visible; the cover on top of it is
     * hidden once the first video frame renders.
     */
    private void displayVideo(Context context, BaseViewHolder holder, CardItem item) {
        VideoViewHolder vh = (VideoViewHolder) holder;
        vh.loadingBar.setVisibility(View.GONE);

        String buttonText = item.button;
        if (buttonText != null && buttonText.length() > 12) {
            vh.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            vh.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.defaultButtonTextSize);
        }
        vh.titleView.setText(item.getTitle());
        vh.contentView.setText(item.getDescription());
        vh.actionButton.setText(buttonText);
        vh.textureContainer.setVisibility(View.VISIBLE);

        // With a source, one decoded frame becomes the still cover while `toggleVideoPlayback`
        // decides whether to play. Without one, the row falls into the download path below.
        CardItem.MediaSource source = item.getMediaSource();
        if (source != null) {
            showVideoFrame(source.key, source.descriptor, source.offset, source.length, vh.cover);
        } else {
            vh.cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vh.cover.setImageResource(R.drawable.nac_ic_no_img);
        }

        if (source == null) {
            vh.cover.setVisibility(View.INVISIBLE);
            vh.cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vh.cover.setImageResource(R.drawable.nac_ic_no_img);
            vh.loadingBar.setVisibility(View.VISIBLE);

            downloader.download(item.imageUrl, new FileDownloader.DownloadCallback() {
                @Override
                public void onResult(FileDownloader.DownloadTask task, FileDownloader.DownloadResult result) {
                    int code = result.code;
                    // Code 2 with a media source: `autoPlay` items prepare the player, others show
                    // the source key as a still image and report `onPlayStarted`; both are marked
                    // `vid_online`. Code 2 without a source shows `task.url`. Code -1 behaves the
                    // same for a present source but marks `vid_local`. This path never sets
                    // `vh.currentUrl`, so a later bind of the same item prepares the player again.
                    if (code == 2) {
                        startOnMain(() -> hideLoading(vh));
                        CardItem.MediaSource mediaSource = item.getMediaSource();
                        if (mediaSource == null) {
                            loadImage(task.url, vh.cover);
                        } else if (item.autoPlay) {
                            item.materialType = "vid_online";
                            prepareVideo(context, vh, mediaSource);
                        } else {
                            item.materialType = "vid_online";
                            loadImage(mediaSource.key, vh.cover);
                            mediaSource.onPlayStarted();
                        }
                    } else if (code == -1) {
                        startOnMain(() -> showHideLoading(vh));
                        CardItem.MediaSource mediaSource = item.getMediaSource();
                        if (mediaSource != null) {
                            item.materialType = "vid_local";
                            if (item.autoPlay) {
                                prepareVideo(context, vh, mediaSource);
                            } else {
                                loadImage(mediaSource.key, vh.cover);
                                mediaSource.onPlayStarted();
                            }
                        }
                    }
                }

                private static void hideLoading(VideoViewHolder videoViewHolder) {
                    videoViewHolder.loadingBar.setVisibility(View.GONE);
                }

                private static void showHideLoading(VideoViewHolder videoViewHolder) {
                    videoViewHolder.cover.setVisibility(View.VISIBLE);
                    videoViewHolder.loadingBar.setVisibility(View.GONE);
                }
            });
        } else {
            toggleVideoPlayback(context, vh, item, source);
        }
    }

    /**
     * For `autoPlay`, a holder whose `currentUrl` equals `item.url` already has this video
     * prepared. For example, rebinding url A on a holder that last prepared A only hides the cover
     * and calls `start()`. A different url is recorded, and the player is reset and prepared from
     * scratch. Items without `autoPlay` only get a pause.
     */
    private void toggleVideoPlayback(Context context, VideoViewHolder vh, CardItem item, CardItem.MediaSource source) {
        if (item.autoPlay) {
            String currentUrl = vh.currentUrl;
            if (currentUrl != null && currentUrl.equals(item.url)) {
                vh.cover.setVisibility(View.GONE);
                startInBackground(() -> startPlayback(vh));
            } else {
                vh.setCurrentUrl(item.url);
                prepareVideo(context, vh, source);
            }
        } else {
            try {
                startInBackground(() -> pausePlayback(vh));
            } catch (Exception e) {
                vh.cover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any exception, such as `IllegalStateException` from a player that is not prepared, is
     * printed and ignored.
     */
    private static void startPlayback(VideoViewHolder vh) {
        try {
            vh.player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The `isPlaying` check means `pause()` is only sent to a player that is actually playing.
     */
    private static void pausePlayback(VideoViewHolder vh) {
        if (vh.player.isPlaying()) {
            vh.player.pause();
        }
    }

    /**
     * `playVideo` calls the synchronous `prepare()`, which blocks, so it runs on the background
     * executor.
     */
    private void prepareVideo(Context context, VideoViewHolder vh, CardItem.MediaSource source) {
        startInBackground(() -> playVideo(vh, source, context));
    }

    /**
     * The prepared listener installs the info listener that hides the cover on the first rendered
     * frame. `reset()` returns the player to the idle state, so `setDataSource` is legal even if
     * it was playing another item.
     */
    private void playVideo(VideoViewHolder vh, CardItem.MediaSource source, Context context) {
        try {
            vh.player.setOnPreparedListener(player -> onPlayerPrepared(vh, player));
            vh.player.reset();
            vh.player.setDataSource(source.descriptor, source.offset, source.length);
            vh.player.prepare();
            vh.player.start();
            source.onPlayStarted();
        } catch (Exception e) {
            e.printStackTrace();
            // recreate the player and try once more
            startOnMain(() -> initAndPlay(vh, context, source));
        }
    }

    /**
     * Looping is set again here, in addition to `initPlayer`, once the player has been prepared.
     */
    private void onPlayerPrepared(VideoViewHolder vh, MediaPlayer player) {
        player.setOnInfoListener((mp, what, extra) -> onPlayerInfo(vh, mp, what, extra));
        player.setLooping(true);
    }

    /**
     * Same as `onPlayerPrepared`, but used after the player was rebuilt by `initAndPlay`; its info
     * listener calls `hideImage`.
     */
    private void configurePlayer(VideoViewHolder vh, MediaPlayer player) {
        player.setOnInfoListener((mp, what, extra) -> hideLoadingOnInfo(vh, mp, what, extra));
        player.setLooping(true);
    }

    /**
     * There is no `reset()` here because `initAndPlay` has just created a fresh idle player.
     * Failures are only printed; unlike `playVideo`, there is no further retry.
     */
    private void prepareAndPlay(VideoViewHolder vh, CardItem.MediaSource source) {
        vh.player.setOnPreparedListener(player -> configurePlayer(vh, player));
        try {
            vh.player.setDataSource(source.descriptor, source.offset, source.length);
            vh.player.prepare();
            vh.player.start();
            source.onPlayStarted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run on the main thread because `initPlayer` replaces the TextureView. Preparation is
     * then handed back to the background executor.
     */
    private void initAndPlay(VideoViewHolder vh, Context context, CardItem.MediaSource source) {
        vh.initPlayer(context);
        startInBackground(() -> prepareAndPlay(vh, source));
    }

    /**
     * The flag is checked here and again inside `startOnMain`.
     */
    private void loadImage(String url, ImageView view) {
        if (this.released) {
            return;
        }
        startOnMain(() -> showImage(view, url));
    }

    /**
     * The view is made visible on the calling thread, which is the main thread during a bind. The
     * frame is decoded on the executor and handed back to the main thread through `assign`.
     */
    private void showVideoFrame(String key, FileDescriptor descriptor, long offset, long length, ImageView view) {
        if (this.released) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        startInBackground(() -> loadVideoFrame(key, descriptor, offset, length, view));
    }

    private void loadVideoFrame(String key, FileDescriptor descriptor, long offset, long length, ImageView view) {
        Bitmap bmp = getVideoFrame(key, descriptor, offset, length);
        startOnMain(() -> assign(bmp, view));
    }

    /**
     * Returning true marks every info event as handled. Only rendering start triggers a view
     * change.
     */
    private boolean hideLoadingOnInfo(VideoViewHolder vh, MediaPlayer mp, int what, int extra) {
        if (what == 3) { // MEDIA_INFO_VIDEO_RENDERING_START
            startOnMain(() -> hideImage(vh));
        }
        return true;
    }

    private boolean onPlayerInfo(VideoViewHolder vh, MediaPlayer mp, int what, int extra) {
        if (what == 3) { // MEDIA_INFO_VIDEO_RENDERING_START
            startOnMain(() -> hideCover(vh));
        }
        return true;
    }

    /**
     * Owns one MediaPlayer and the TextureView that feeds it. `currentUrl` records the item url
     * last prepared on this holder and is cleared when the holder is recycled.
     */
    private class VideoViewHolder extends BaseViewHolder {
        public ImageView cover;
        public String currentUrl = null;
        public FrameLayout textureContainer;
        public TextView titleView;
        public TextView contentView;
        public ProgressBar loadingBar;
        public MediaPlayer player;

        public VideoViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            cover = view.findViewById(R.id.ivImage);
            titleView = view.findViewById(R.id.tvTitle);
            contentView = view.findViewById(R.id.tvContent);
            textureContainer = view.findViewById(R.id.textureViewLayout);
            loadingBar = view.findViewById(R.id.progressBar);
            // `textureContainer` must already be assigned, since `initPlayer` swaps the
            // TextureView inside it.
            initPlayer(context);
            videoHolders.add(this);
        }

        public void setCurrentUrl(String url) {
            currentUrl = url;
        }

        /**
         * Returning false tells MediaPlayer the error was not handled, so it goes on to call its
         * completion listener.
         */
        private static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        /**
         * Frees any previous player first, then builds a new one. It also replaces the
         * TextureView, so the new view's surface is attached to this new player through
         * `SurfaceListener`. It changes views, so it must run on the main thread.
         */
        public void initPlayer(Context context) {
            releasePlayer();
            player = new MediaPlayer();
            player.setLooping(true);
            player.setOnErrorListener((mediaPlayer, what, extra) -> onPlayerError(mediaPlayer, what, extra));

            textureContainer.removeAllViews();
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new SurfaceListener());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            textureContainer.addView(textureView, params);
        }

        /**
         * The player is only stopped if it is playing, then reset and released. Exceptions are
         * swallowed; if one occurs before the last line, the field keeps the old player.
         */
        private void releasePlayer() {
            try {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                    player.release();
                    player = null;
                }
            } catch (Exception e2) {
            }
        }

        /**
         * Wraps each new SurfaceTexture in a Surface and attaches it to the current player. A
         * player that was nulled by `releasePlayer` is rebuilt first.
         */
        private class SurfaceListener implements TextureView.SurfaceTextureListener {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                try {
                    if (player == null) {
                        initPlayer(itemView.getContext());
                    }
                    player.setSurface(surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        }
    }

    public interface OnCardClickListener {
        void onItemClick(BaseViewHolder holder, CardItem item, int position);
    }

    /**
     * Looks up the same view ids as the video layout, so both holders expose the fields that the
     * binding code uses.
     */
    private class ImageViewHolder extends BaseViewHolder {
        public ImageView cover;
        public TextView titleView;
        public TextView contentView;
        public FrameLayout textureContainer;
        public ProgressBar loadingBar;

        public ImageViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.ivImage);
            titleView = view.findViewById(R.id.tvTitle);
            contentView = view.findViewById(R.id.tvContent);
            textureContainer = view.findViewById(R.id.textureViewLayout);
            loadingBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * `getTextSize()` returns pixels, which is why the size is restored with `COMPLEX_UNIT_PX`
     * after the 14sp shrink. The click handler rejects positions outside the list, including
     * `NO_POSITION` (-1). `setClickListener` must have been called before any click reaches it.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public TextView actionButton;
        final float defaultButtonTextSize;

        public BaseViewHolder(View itemView) {
            super(itemView);
            actionButton = (TextView) itemView.findViewById(R.id.tvGo);
            defaultButtonTextSize = actionButton.getTextSize();
            actionButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0 && position < items.size()) {
                    clickListener.onItemClick(this, (CardItem) items.get(position), position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInternal((BaseViewHolder) holder, position);
    }

    /**
     * Items whose type is neither 0 nor 1 get no binding at all.
     */
    public void bindInternal(BaseViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        CardItem item = (CardItem) items.get(position);
        if (item.getType() == 0) { // TYPE_VIDEO
            displayVideo(context, holder, item);
        } else if (item.getType() == 1) { // TYPE_IMAGE
            render(context, holder, item);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // `viewType` comes from `getItemViewType`, which is the item's own type. 0 inflates the
        // video layout and any other value the image layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_video_layout, parent, false);
            return new VideoViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_image_layout, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }

    /**
     * Clearing `currentUrl` makes the next bind prepare the player again. The player is only
     * paused, not released, so the holder stays reusable.
     */
    public void recycleViewHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).setCurrentUrl(null);
            try {
                pausePlayback((VideoViewHolder) holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        // The flag is set first so any queued task becomes a no-op. Only then are downloads
        // stopped, players released, the covers cleared and cached bitmaps recycled.
        this.released = true;
        this.downloader.stop();
        // Holders stay in the list with null players. The static cache is cleared for all adapter
        // instances, not just this one.
        for (VideoViewHolder holder : videoHolders) {
            holder.releasePlayer();
            holder.cover.setImageDrawable(null);
        }
        synchronized (CardAdapter.class) {
            for (Bitmap bmp : bitmapCache.values()) {
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            bitmapCache.clear();
        }
        this.imageLoader.clear();
    }

    /**
     * The returned value must match the 0 check in `onCreateViewHolder` and the type checks in
     * `bindInternal`.
     */
    @Override
    public int getItemViewType(int position) {
        return ((CardItem) items.get(position)).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only `BaseViewHolder`'s click handler reads this field.
     */
    public void setClickListener(OnCardClickListener listener) {
        this.clickListener = listener;
    }
}
