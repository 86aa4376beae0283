package app.cardmodel;

import android.net.Uri;

import com.ixtafen.service.core.FileDownloader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * One cross-promotion card: filled by AdCardManager from the card config, shown by CardAdapter.
 */
public class CardItem {
    public String adId;
    public String url;
    public String adGroupId;
    public String fileId;
    public String adType;
    public String caption;
    public String alternativeText;
    public String pkg;
    public String link;
    public int weight;
    public String mime;
    public String hash;
    public String defaultHash;
    public boolean localFirst;
    public String imageUrl;
    public String videoUrl;
    /** 0 video, 1 image. */
    public int mediaType;
    public String button;
    public String title;
    /** Where the shown media came from ("img_online", "vid_local"...), reported with the card's events. */
    public String materialType = "";
    public int clicks;
    public boolean selected;
    public boolean autoPlay;
    private transient MediaSource mediaSource;
    private transient int loadState;

    public int getType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return caption;
    }

    public String getFileName() {
        return Uri.parse(link).getLastPathSegment();
    }

    /** 0 until the card's media has been shown, then 1. */
    public int getLoadState() {
        return loadState;
    }

    /** The card's media once it is in the downloader's cache, else null. */
    public synchronized MediaSource getMediaSource() {
        if (mediaSource == null && url != null) {
            File file = FileDownloader.getFile(url);
            if (file.isFile()) {
                try {
                    mediaSource = new MediaSource(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaSource;
    }

    public class MediaSource {
        public final String key;
        public final FileDescriptor descriptor;
        public final long offset = 0;
        public final long length;
        // Held so the descriptor stays open while players read it.
        private final FileInputStream stream;

        MediaSource(File file) throws IOException {
            key = file.getPath();
            stream = new FileInputStream(file);
            descriptor = stream.getFD();
            length = file.length();
        }

        public void onPlayStarted() {
            loadState = 1;
        }
    }
}
